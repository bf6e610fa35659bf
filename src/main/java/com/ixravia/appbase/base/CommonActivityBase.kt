/*
 * Activity base that sets the subclass's layout and then calls setup in onCreate. It listens for
 * OnErrorEvent on BusHelper only between onResume and onPause, and hands each event to
 * handleOnErrorEvent.
 */
package com.ixravia.appbase.base

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.ixravia.appbase.eventbus.event.OnErrorEvent
import com.ixravia.appbase.helper.BusHelper
import com.ixravia.appbase.helper.LogHelper

abstract class CommonActivityBase : AppCompatActivity() {

    companion object {
        private const val TAG = "CommonActivityBase"
    }

    protected var logHelper: LogHelper = LogHelper.instance

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view is set before setup so that setup can look up views in the layout.
        setContentView(getLayoutRes())
        setup()
    }

    override fun onResume() {
        super.onResume()
        BusHelper.register(OnErrorEvent::class.java, this) { onEventMainThread(it) }
    }

    override fun onPause() {
        super.onPause()
        // This undoes the onResume registration, so a paused screen receives no error events.
        BusHelper.unregister(this)
    }

    protected abstract fun getLayoutRes(): Int
    protected abstract fun getMenuRes(): Int
    protected abstract fun setup()
    public abstract fun handleOnErrorEvent(event: OnErrorEvent)

    /**
     * Error events posted on the bus while this screen is resumed are forwarded to the subclass's
     * handleOnErrorEvent.
     */
    fun onEventMainThread(event: OnErrorEvent) {
        handleOnErrorEvent(event)
    }
}
