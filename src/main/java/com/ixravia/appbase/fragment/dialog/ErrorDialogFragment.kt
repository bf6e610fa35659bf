/*
 * Builds a themed AlertDialog that shows either a caller-supplied layout or a stock error layout
 * holding one text resource, plus an optional title and a close button. The two companion
 * factories put the choices into the fragment's arguments Bundle, and onCreateDialog reads them
 * back. Because everything lives in the arguments, the framework can recreate the same dialog
 * after a configuration change.
 */
package com.ixravia.appbase.fragment.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.View
import android.view.Window
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.ixravia.appbase.R

class ErrorDialogFragment : DialogFragment() {
    /**
     * AlertDialog dismisses itself when any of its buttons is clicked, so an empty listener is
     * enough for the close button.
     */
    val closeButtonlistener = DialogInterface.OnClickListener { _, _ ->
        //faz nada e só da dismiss
    }

    companion object {
        var TAG = "ErrorDialogFragment"

        val SHOW_TITLE = "showTitle"
        val TITLE = "title"
        val LAYOUT = "layout"
        val ERROR_TEXT = "error_text"
        val CLOSE_BUTTON_TEXT = "close_button_text"
        val DIALOG_THEME = "dialogTheme"

        /**
         * When showTitle is true, titleResx must be non-null, or the !! throws. A null
         * closeButtonTextResx falls back to R.string.hint_close. A null theme is simply left out,
         * and the default is chosen in onCreateDialog.
         */
        fun newInstanceWithLayout(
            layoutResx: Int,
            showTitle: Boolean,
            titleResx: Int?,
            closeButtonTextResx: Int?,
            dialogThemeResx: Int?
        ): ErrorDialogFragment {
            val errorDialogFragment = ErrorDialogFragment()
            val args = Bundle()
            args.putInt(LAYOUT, layoutResx)
            args.putBoolean(SHOW_TITLE, showTitle)
            if (showTitle) {
                args.putInt(TITLE, titleResx!!)
            }
            if(dialogThemeResx != null){
                args.putInt(DIALOG_THEME, dialogThemeResx)
            }
            args.putInt(CLOSE_BUTTON_TEXT, closeButtonTextResx ?: R.string.hint_close)
            errorDialogFragment.arguments = args
            return errorDialogFragment
        }

        /**
         * Takes the same arguments as newInstanceWithLayout, but stores ERROR_TEXT instead of
         * LAYOUT. That missing LAYOUT key sends onCreateDialog to the stock error_dialog layout.
         */
        fun newInstanceWithText(
            errorTextResx: Int,
            showTitle: Boolean,
            titleResx: Int?,
            closeButtonTextResx: Int?,
            dialogThemeResx: Int?
        ): ErrorDialogFragment {
            val errorDialogFragment = ErrorDialogFragment()
            val args = Bundle()
            args.putInt(ERROR_TEXT, errorTextResx)
            args.putBoolean(SHOW_TITLE, showTitle)
            if (showTitle) {
                args.putInt(TITLE, titleResx!!)
            }
            if(dialogThemeResx != null){
                args.putInt(DIALOG_THEME, dialogThemeResx)
            }
            args.putInt(CLOSE_BUTTON_TEXT, closeButtonTextResx ?: R.string.hint_close)
            errorDialogFragment.arguments = args
            return errorDialogFragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val showTitle = arguments!!.getBoolean(SHOW_TITLE)
        // If no theme was stored, getInt returns Theme_DeviceDefault_Light_Dialog.
        val dialogTheme = arguments!!.getInt(DIALOG_THEME, android.R.style.Theme_DeviceDefault_Light_Dialog)
        val dialog = AlertDialog.Builder(ContextThemeWrapper(activity, dialogTheme))
        dialog.setCancelable(true)

        if (showTitle) {
            dialog.setTitle(arguments!!.getInt(TITLE))
        }

        val view: View
        val layoutInflater = activity!!.layoutInflater

        // Only the presence of LAYOUT picks the branch. An instance built by newInstanceWithText
        // has no LAYOUT key, so it takes the else path.
        if (arguments!!.containsKey(LAYOUT)) {
            val layoutResx = arguments!!.getInt(LAYOUT)
            view = layoutInflater.inflate(layoutResx, null)
        } else {
            val errorTextResx = arguments!!.getInt(ERROR_TEXT)
            view = layoutInflater.inflate(R.layout.error_dialog, null)
            val errorTextv = view.findViewById<TextView>(R.id.error_text)
            errorTextv.setText(errorTextResx)
        }

        // Receives the inflated view before it is attached to the dialog. Its body is empty, so
        // the call changes nothing.
        addBehavior(view)
        dialog.setView(view)
        dialog.setNeutralButton(arguments!!.getInt(CLOSE_BUTTON_TEXT),closeButtonlistener)

        val alert = dialog.create()
        // The no-title feature is requested on the created dialog before it is returned, which is
        // before the dialog is shown.
        if (!showTitle) {
            alert.requestWindowFeature(Window.FEATURE_NO_TITLE)
        }

        return alert

    }

    fun addBehavior(view: View) {

    }
}
