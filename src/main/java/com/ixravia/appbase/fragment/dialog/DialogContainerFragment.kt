package com.ixravia.appbase.fragment.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import com.ixravia.appbase.helper.DialogHelper

/**
 * Fragment that displays the dialog set through setDialog
 */

class DialogContainerFragment : DialogFragment() {

    private lateinit var mDialog: Dialog
    fun setDialog(dialog: Dialog) {
        this.mDialog = dialog
    }

    /**
     * When the framework recreates the fragment, setDialog has not run and there is no dialog to
     * show, so the fragment closes, and a no-GPS dialog may show again.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (!::mDialog.isInitialized) {
            DialogHelper.noGpsDialogActive = false
            dismiss()
            return super.onCreateDialog(savedInstanceState)
        }
        return mDialog
    }

    /**
     * DialogFragment takes over the dialog's cancel listener, so a cancelled no-GPS dialog lets the
     * next one show from here.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        DialogHelper.noGpsDialogActive = false
    }
}
