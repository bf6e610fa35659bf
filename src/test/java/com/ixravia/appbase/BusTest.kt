/*
 * Robolectric tests of the RxBus plumbing: BusHelper's posting and registration, a ManagerBase
 * subclass answering InitializeAction and reporting errors, a CommonActivityBase screen that
 * receives those errors while resumed, and ApiCallHandlerBase's choice between cache and API for
 * each action type. Main-thread deliveries are flushed with ShadowLooper.idleMainLooper, while
 * background ones are awaited by polling or a latch. Subscriptions are tied to a subscriber object
 * and are unregistered at the end, because BusHelper is shared across tests.
 */
package com.ixravia.appbase

import com.ixravia.appbase.base.ApiCallActionBase.ApiCallActionType
import com.ixravia.appbase.base.ApiCallHandlerBase
import com.ixravia.appbase.base.CommonActivityBase
import com.ixravia.appbase.base.ManagerBase
import com.ixravia.appbase.eventbus.action.InitializeAction
import com.ixravia.appbase.eventbus.action.OnErrorAction
import com.ixravia.appbase.eventbus.event.OnErrorEvent
import com.ixravia.appbase.eventbus.event.OnInitializedEvent
import com.ixravia.appbase.helper.BusHelper
import com.michaelflisar.rxbus2.rx.RxBusMode

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BusTest {

    /**
     * Polls every 10 ms for up to five seconds and fails with the given label on timeout.
     */
    private fun await(what: String, condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 5000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < until)
            Thread.sleep(10)
        }
    }

    @Test
    fun postReachesSubscribersByClassAndKeyUntilUnregistered() {
        val plain = mutableListOf<String>()
        val keyed = mutableListOf<String>()
        val subscriber = Any()
        BusHelper.register(String::class.java, subscriber) { plain.add(it) }
        // One subscriber can hold a plain and a keyed subscription; a post with key chat reaches
        // only the keyed one, and a plain post reaches only the plain one.
        BusHelper.register(String::class.java, subscriber, key = "chat") { keyed.add(it) }
        val background = CopyOnWriteArrayList<Thread>()
        // Background mode delivers on another thread, which a later assertion checks.
        BusHelper.registerWithBackPressure(Integer::class.java, subscriber, RxBusMode.Background) { background.add(Thread.currentThread()) }

        BusHelper.post("hello")
        BusHelper.post("to chat", "chat")
        BusHelper.post(42)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("hello"), plain)
        assertEquals(listOf("to chat"), keyed)
        await("the background subscriber") { background.isNotEmpty() }
        assertNotEquals(Thread.currentThread(), background[0])

        // After unregistering, the plain list stays at a single entry.
        BusHelper.unregister(subscriber)
        BusHelper.post("after")
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("hello"), plain)
    }

    class Manager : ManagerBase() {
        var handled = false
        override fun handleInitializeAction() { handled = true }
        fun ready() = isInitialized
        /**
         * Sends an OnErrorEvent caused by an InitializeAction, with the given error code and
         * message.
         */
        fun fail(code: Int) = sendOnErrorEvent(InitializeAction(), code, "failed")
    }

    class Screen : CommonActivityBase() {
        val errors = mutableListOf<OnErrorEvent>()
        var setupCalls = 0
        /**
         * Any existing layout resource works here.
         */
        override fun getLayoutRes() = R.layout.error_dialog
        override fun getMenuRes() = 0
        override fun setup() { setupCalls++ }
        override fun handleOnErrorEvent(event: OnErrorEvent) { errors.add(event) }
    }

    @Test
    fun managerInitializesAndItsErrorsReachAScreen() {
        val manager = Manager()
        // setup() lets the manager receive the InitializeAction sent below.
        manager.setup()
        val initialized = CountDownLatch(1)
        BusHelper.register(OnInitializedEvent::class.java, this, RxBusMode.Background) { initialized.countDown() }

        BusHelper.sendOnInitializeAction()
        assertTrue(initialized.await(5, TimeUnit.SECONDS))
        assertTrue(manager.handled)
        // Polled, because nothing in the test orders this flag relative to the latch above.
        await("isInitialized") { manager.ready() }

        BusHelper.post(OnErrorAction(IllegalStateException("disk full")))
        // The manager logs an OnErrorAction's throwable message under the ManagerBase tag.
        await("the logged error") { ShadowLog.getLogsForTag("ManagerBase").any { it.msg == "disk full" } }

        val screen = Robolectric.buildActivity(Screen::class.java).setup().get()
        // Setup runs once when the activity is created.
        assertEquals(1, screen.setupCalls)
        val sent = manager.fail(OnErrorEvent.getIO())
        ShadowLooper.idleMainLooper()
        // The resumed screen receives exactly the event the manager sent.
        assertEquals(listOf(sent), screen.errors)

        // A paused screen receives nothing, so error delivery depends on the activity being
        // resumed.
        Robolectric.buildActivity(Screen::class.java).setup().pause().get().let { paused ->
            manager.fail(OnErrorEvent.getIO())
            ShadowLooper.idleMainLooper()
            assertTrue(paused.errors.isEmpty())
        }
        BusHelper.unregister(this)
        BusHelper.unregister(manager)
    }

    @Test
    fun apiCallHandlerFollowsEachActionType() {
        val calls = mutableListOf<String>()
        fun handler(cache: String?, apiSucceeds: Boolean) = object : ApiCallHandlerBase<Int, Int, String>() {
            override fun getFromApi(arg: Int, arg2: Int): Boolean { calls.add("api"); return apiSucceeds }
            override fun getFromCache(arg: Int, arg2: Int): String? { calls.add("cache"); return cache }
            override fun sendResult(arg: Int, arg2: Int, result: String?) { calls.add("send $result") }
        }
        fun run(cache: String?, apiSucceeds: Boolean, type: ApiCallActionType): List<String> {
            calls.clear()
            handler(cache, apiSucceeds).execute(1, 2, type)
            return calls.toList()
        }

        // Cache sends the cached value and never calls the API; CacheOrApi calls the API only on a
        // cache miss; ApiOrCache reads the cache only when the API call fails; Api never touches
        // the cache, even on failure; Both sends the cached value first and then calls the API. In
        // every case here, a null cache result is not sent.
        assertEquals(listOf("cache", "send c"), run("c", true, ApiCallActionType.Cache))
        assertEquals(listOf("cache"), run(null, true, ApiCallActionType.Cache))
        assertEquals(listOf("cache", "send c"), run("c", true, ApiCallActionType.CacheOrApi))
        assertEquals(listOf("cache", "api"), run(null, true, ApiCallActionType.CacheOrApi))
        assertEquals(listOf("api"), run("c", true, ApiCallActionType.ApiOrCache))
        assertEquals(listOf("api", "cache", "send c"), run("c", false, ApiCallActionType.ApiOrCache))
        assertEquals(listOf("api"), run("c", false, ApiCallActionType.Api))
        assertEquals(listOf("cache", "send c", "api"), run("c", true, ApiCallActionType.Both))
        assertEquals(listOf("cache", "api"), run(null, true, ApiCallActionType.Both))
    }
}
