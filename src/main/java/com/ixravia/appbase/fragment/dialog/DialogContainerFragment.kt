package com.ixravia.appbase.fragment.dialog

import android.app.Dialog
import android.os.Bundle

import androidx.fragment.app.DialogFragment

/**
 * Fragment that displays the dialog set through setDialog
 */

class DialogContainerFragment : DialogFragment() {

    private lateinit var mDialog: Dialog
    fun setDialog(dialog: Dialog) {
        this.mDialog = dialog
    }

    /**
     * setDialog must run before the fragment creates its dialog, or the lateinit read throws.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return mDialog
    }
}
