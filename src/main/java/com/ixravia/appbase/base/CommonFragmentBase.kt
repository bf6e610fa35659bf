/*
 * Fragment base that inflates getMainLayoutRes, calls setup once the view exists and gets
 * OnErrorEvent from BusHelper only while resumed. mIsStateSaved tracks whether the fragment was
 * restored from saved state. appCompatActivity gives typed access to the host.
 */
package com.ixravia.appbase.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.ixravia.appbase.eventbus.event.OnErrorEvent
import com.ixravia.appbase.helper.BusHelper
import com.ixravia.appbase.helper.LogHelper

abstract class CommonFragmentBase : Fragment() {

    companion object {
        private const val TAG = "CommonFragmentBase"
    }

    private var mIsStateSaved = false
    protected var logHelper: LogHelper = LogHelper.instance

    protected val appCompatActivity: AppCompatActivity
        get() {
            // The cast throws when the fragment is not attached, since activity is then null, or
            // when the host is not an AppCompatActivity.
            return activity as AppCompatActivity
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mIsStateSaved = savedInstanceState != null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(getMainLayoutRes(), container, false)

        mIsStateSaved = savedInstanceState != null

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The layout editor preview skips setup, so the preview shows only the inflated layout.
        if (!view.isInEditMode) {
            setup(savedInstanceState)
        }
    }

    override fun onResume() {
        super.onResume()
        // Registering here and unregistering in onPause limits error handling to the time the
        // fragment is visible.
        BusHelper.register(OnErrorEvent::class.java, this) { onEventMainThread(it) }
    }

    override fun onPause() {
        super.onPause()
        BusHelper.unregister(this)
    }

    protected abstract fun getMainLayoutRes(): Int
    protected abstract fun setup(savedInstanceState: Bundle?)
    abstract fun handleOnErrorEvent(event: OnErrorEvent)

    fun onEventMainThread(event: OnErrorEvent) {
        handleOnErrorEvent(event)
    }
}
