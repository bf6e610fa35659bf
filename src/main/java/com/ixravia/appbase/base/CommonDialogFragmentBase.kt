/*
 * DialogFragment base that inflates getMainLayoutRes in onCreateView and calls setup once the view
 * exists. It forwards OnErrorEvent from BusHelper to handleOnErrorEvent while resumed.
 * mIsStateSaved records whether the fragment is being rebuilt from a saved Bundle.
 */
package com.ixravia.appbase.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.ixravia.appbase.eventbus.event.OnErrorEvent
import com.ixravia.appbase.helper.BusHelper

abstract class CommonDialogFragmentBase : DialogFragment() {

    companion object {
        private const val TAG = "CommonDialogFragmentBase"
    }

    private var mIsStateSaved = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This is true when the system recreates the fragment with saved state, and onCreateView
        // sets it again from its own bundle.
        mIsStateSaved = savedInstanceState != null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(getMainLayoutRes(), container, false)

        mIsStateSaved = savedInstanceState != null

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // isInEditMode is true in the layout editor preview, and skipping setup there keeps app
        // logic out of the preview.
        if (!view.isInEditMode) {
            setup(savedInstanceState)
        }
    }

    override fun onResume() {
        super.onResume()
        BusHelper.register(OnErrorEvent::class.java, this) { handleOnErrorEvent(it) }
    }

    override fun onPause() {
        super.onPause()
        BusHelper.unregister(this)
    }

    protected abstract fun getMainLayoutRes(): Int
    protected abstract fun setup(savedInstanceState: Bundle?)
    public abstract fun handleOnErrorEvent(event: OnErrorEvent)
}
