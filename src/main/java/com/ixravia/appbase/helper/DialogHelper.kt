/*
 * Builds themed AlertDialogs and shows them through a DialogContainerFragment, so the activity's
 * fragment manager manages them. Each showAlertDialog overload gets a builder from
 * buildAlertDialogBuilder and adds a message (resource, string or spannable) or a custom view,
 * plus its buttons. It then creates the dialog, wraps it with createAlertDialogFragment and hands
 * it to showDialogFragment with an empty tag. Because every overload uses that same tag, a new
 * alert removes the one currently registered under it. The only state shared across calls is
 * noGpsDialogActive, which guards showNoGpsDialog.
 */
package com.ixravia.appbase.helper

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.text.Spannable
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.ixravia.appbase.R
import com.ixravia.appbase.fragment.dialog.DialogContainerFragment

class DialogHelper {

    companion object {
        private val TAG: String = "DialogHelper"

        /**
         * Keeps showNoGpsDialog from stacking duplicate dialogs. It is reset by
         * noGPSDialogCloseListener, meaning the dialog's own button, and by DialogContainerFragment
         * when back or an outside touch cancels the dialog or the fragment is recreated without it.
         */
        internal var noGpsDialogActive: Boolean = false
        private val noGPSDialogCloseListener = DialogInterface.OnClickListener { dialog, which ->
            noGpsDialogActive = false
        }
        /**
         * Does nothing itself. AlertDialog closes the dialog after any of its buttons is clicked,
         * so this listener acts as a plain close action for dismiss buttons and default negative
         * buttons.
         */
        private val onCloseButtonListener = DialogInterface.OnClickListener { dialog, which ->

        }

        /**
         * Used by buildAlertDialogBuilder whenever a caller passes a null theme.
         */
        private var DEFAULT_THEME = android.R.style.Theme_DeviceDefault_Light_Dialog

        /**
         * Returns true only when dismiss() returns without throwing. Any exception is logged and
         * reported as false instead of reaching the caller.
         */
        fun dismissDialogIfAppRunning(appCompatActivity: AppCompatActivity, dialog: DialogInterface): Boolean {
            var result = false

            try {
                dialog.dismiss()
                result = true
            } catch (t: Exception) {
                LogHelper.instance.error(TAG, "dismissDialogIfAppRunning", t)
            }

            return result
        }

        /**
         * The flag is set before the dialog is queued, so a second call made before the first
         * dialog appears adds nothing. Both branches return true, so the result does not tell a
         * new dialog from one already open.
         */
        fun showNoGpsDialog(appCompatActivity: AppCompatActivity, theme: Int?) : Boolean {
            if(!noGpsDialogActive) {
                noGpsDialogActive = true
                DialogHelper.showAlertDialog(appCompatActivity, R.string.error_title, R.string.error_no_GPS, R.string.hint_close, noGPSDialogCloseListener, theme)
            }
            return noGpsDialogActive
        }

        /**
         * The message overloads differ only in message type. Each passes addDismissButton true, so
         * the dialog gets a single neutral button that just closes it.
         */
        fun showAlertDialog(appCompatActivity: AppCompatActivity, titleResource: Int, message: Spannable, dismissButtonTextResource: Int, theme: Int?) {
            val builder = buildAlertDialogBuilder(appCompatActivity, titleResource, true, dismissButtonTextResource, theme)

            builder.setMessage(message)

            val dialog = builder.create()
            showDialogFragment(appCompatActivity, createAlertDialogFragment(dialog), "")
        }

        fun showAlertDialog(appCompatActivity: AppCompatActivity, titleResource: Int, message: String, dismissButtonTextResource: Int, theme: Int?) {
            val builder = buildAlertDialogBuilder(appCompatActivity, titleResource, true, dismissButtonTextResource, theme)

            builder.setMessage(message)

            val dialog = builder.create()
            showDialogFragment(appCompatActivity, createAlertDialogFragment(dialog), "")
        }

        fun showAlertDialog(appCompatActivity: AppCompatActivity, titleResource: Int, messageResource: Int, dismissButtonTextResource: Int, theme: Int?) {
            val builder = buildAlertDialogBuilder(appCompatActivity, titleResource, true, dismissButtonTextResource, theme)

            builder.setMessage(messageResource)

            val dialog = builder.create()
            showDialogFragment(appCompatActivity, createAlertDialogFragment(dialog), "")
        }

        /**
         * Passes addDismissButton false so the builder adds no neutral button, leaving that slot
         * for the caller's button and listener.
         */
        fun showAlertDialog(appCompatActivity: AppCompatActivity, titleResource: Int, messageResource: Int, buttonTextResource: Int, clickListener: DialogInterface.OnClickListener, theme: Int?) {
            val builder = buildAlertDialogBuilder(appCompatActivity, titleResource, false, null, theme)

            builder.setMessage(messageResource)

            builder.setNeutralButton(buttonTextResource, clickListener)

            val dialog = builder.create()
            showDialogFragment(appCompatActivity, createAlertDialogFragment(dialog), "")
        }

        /**
         * Delegates with onCloseButtonListener as the negative listener, so the negative button
         * only closes the dialog.
         */
        fun showAlertDialog(appCompatActivity: AppCompatActivity, titleResource: Int, messageResource: Int, positiveButtonTextResource: Int, negativeButtonTextResource: Int, positiveClickListener: DialogInterface.OnClickListener, theme: Int?) {
            showAlertDialog(appCompatActivity, titleResource, messageResource, positiveButtonTextResource, negativeButtonTextResource, positiveClickListener, onCloseButtonListener, theme)
        }

        fun showAlertDialog(appCompatActivity: AppCompatActivity, titleResource: Int, messageResource: Int, positiveButtonTextResource: Int, negativeButtonTextResource: Int, positiveClickListener: DialogInterface.OnClickListener, negativeClickListener: DialogInterface.OnClickListener, theme: Int?) {
            val builder = buildAlertDialogBuilder(appCompatActivity, titleResource, false, null, theme)

            builder.setMessage(messageResource)

            builder.setPositiveButton(positiveButtonTextResource, positiveClickListener)
            builder.setNegativeButton(negativeButtonTextResource, negativeClickListener)

            val dialog = builder.create()
            showDialogFragment(appCompatActivity, createAlertDialogFragment(dialog), "")
        }

        /**
         * Same as the message form, but the caller's view becomes the body; the builder adds the
         * neutral close button.
         */
        fun showAlertDialog(appCompatActivity: AppCompatActivity, titleResource: Int, contentView: View, dismissButtonTextResource: Int, theme: Int?) {
            val builder = buildAlertDialogBuilder(appCompatActivity, titleResource, true, dismissButtonTextResource, theme)

            builder.setView(contentView)

            val dialog = builder.create()
            showDialogFragment(appCompatActivity, createAlertDialogFragment(dialog), "")
        }

        fun showAlertDialog(appCompatActivity: AppCompatActivity, titleResource: Int, contentView: View, buttonTextResource: Int, clickListener: DialogInterface.OnClickListener, theme: Int?) {
            val builder = buildAlertDialogBuilder(appCompatActivity, titleResource, false, null, theme)

            builder.setView(contentView)

            builder.setNeutralButton(buttonTextResource, clickListener)

            val dialog = builder.create()
            showDialogFragment(appCompatActivity, createAlertDialogFragment(dialog), "")
        }

        /**
         * As with the message form, the negative slot is filled with onCloseButtonListener.
         */
        fun showAlertDialog(appCompatActivity: AppCompatActivity, titleResource: Int, contentView: View, positiveButtonTextResource: Int, negativeButtonTextResource: Int, positiveClickListener: DialogInterface.OnClickListener, theme: Int?) {
            showAlertDialog(appCompatActivity, titleResource, contentView, positiveButtonTextResource, negativeButtonTextResource, positiveClickListener, onCloseButtonListener, theme)
        }

        fun showAlertDialog(appCompatActivity: AppCompatActivity, titleResource: Int, contentView: View, positiveButtonTextResource: Int, negativeButtonTextResource: Int, positiveClickListener: DialogInterface.OnClickListener, negativeClickListener: DialogInterface.OnClickListener, theme: Int?) {
            val builder = buildAlertDialogBuilder(appCompatActivity, titleResource, false, null, theme)

            builder.setView(contentView)

            builder.setPositiveButton(positiveButtonTextResource, positiveClickListener)
            builder.setNegativeButton(negativeButtonTextResource, negativeClickListener)

            val dialog = builder.create()
            showDialogFragment(appCompatActivity, createAlertDialogFragment(dialog), "")
        }

        /**
         * The dialog is built before the fragment exists and is handed over through setDialog; the
         * fragment is what the fragment manager shows.
         */
        fun createAlertDialogFragment(dialog: Dialog): DialogFragment {
            val dialogFragment = DialogContainerFragment()

            dialogFragment.setDialog(dialog)

            return dialogFragment
        }

        /**
         * Posts to the UI thread so callers on any thread can use it. Removing any fragment with
         * the same tag, the back stack entry and the add all go into one transaction, which show
         * commits; popping the back stack reverses the whole transaction. Example: with the empty
         * tag used by showAlertDialog, a second alert removes the first in the same transaction
         * that adds itself.
         */
        fun showDialogFragment(currentActivity: AppCompatActivity, dialog: DialogFragment, tag: String) {
            currentActivity.runOnUiThread {
                val ft = currentActivity.supportFragmentManager.beginTransaction()
                // Replace any dialog already shown with the same tag
                val prev = currentActivity.supportFragmentManager.findFragmentByTag(tag)
                if (prev != null) {
                    ft.remove(prev)
                }
                ft.addToBackStack(null)
                dialog.show(ft, tag)
            }
        }

        /**
         * Same steps for a plain FragmentActivity. An AppCompatActivity argument selects the more
         * specific overload above.
         */
        fun showDialogFragment(currentActivity: FragmentActivity, dialog: DialogFragment, tag: String) {
            currentActivity.runOnUiThread {
                val ft = currentActivity.supportFragmentManager.beginTransaction()
                // Replace any dialog already shown with the same tag
                val prev = currentActivity.supportFragmentManager.findFragmentByTag(tag)
                if (prev != null) {
                    ft.remove(prev)
                }
                ft.addToBackStack(null)
                dialog.show(ft, tag)
            }
        }

        /**
         * A null theme selects DEFAULT_THEME. Every dialog is cancelable, so back can close it
         * without any button listener running. When addDismissButton is true,
         * dismissButtonTextResource must be non-null or the !! throws. The overloads that set
         * their own neutral button pass false, so theirs is the only one set.
         */
        fun buildAlertDialogBuilder(context: Activity, titleResource: Int, addDismissButton: Boolean, dismissButtonTextResource: Int?, theme: Int?): AlertDialog.Builder {
            val builder: AlertDialog.Builder
            if (theme == null) {
                builder = AlertDialog.Builder(context, DEFAULT_THEME)
            } else {
                builder = AlertDialog.Builder(context, theme)
            }

            builder.setCancelable(true)
            builder.setTitle(titleResource)
            if (addDismissButton) {
                builder.setNeutralButton(dismissButtonTextResource!!, onCloseButtonListener)
            }
            return builder
        }

        /**
         * Entry point for Dialog values; it forwards to dismissDialogIfAppRunning and returns its
         * result.
         */
        fun dismissDialog(appCompatActivity: AppCompatActivity, dialog: Dialog): Boolean {
            return dismissDialogIfAppRunning(appCompatActivity, dialog)
        }
    }
}
