package com.ixravia.appbase.base

import com.michaelflisar.rxbus2.rx.RxBusMode
import com.ixravia.appbase.eventbus.action.InitializeAction
import com.ixravia.appbase.eventbus.action.OnErrorAction
import com.ixravia.appbase.eventbus.event.OnErrorEvent
import com.ixravia.appbase.eventbus.event.OnInitializedEvent
import com.ixravia.appbase.helper.BusHelper
import com.ixravia.appbase.helper.LogHelper

/**
 *
 * Manager pattern is used to have the business logic of a certain part of the code related to a set of datas to be stored separately from the UI classes (activities, fragments) while different from the data storage/access itself and it is usually used also by remaining non-UI classes.
 *
 * Please read context in Repository class to understand Repository and Manager pattern distinction.
 *
 * Two main tasks:
 *
 * - Make available other classes of its own domain through an interface to call its specific functions;
 *
 * - Receive sequences of RxBus actions (envents) and orchestrate calls to Repository domain classes to obtain/store data and then dispatching the correspondent events.
 *
 * There are four type of business orchestration for pure Business Logic classes:
 *
 * - React to UI Actions from activities/fragments to perform their tasks pushing events to UI;
 * - React to RxBus actions sent from themselves or from other objects. Some actions in this case can be poorly stated events usually fired by Models when they change their own state and to be "collected" by Managers;
 * - Respond to calls from other Managers classes, but remember to avoid cyclic call patterns among Managers;
 * - Respond poorly to calls made by other non-UI classes to agglomerate manager class data and feedback if necessary.
 *
 * A bad Manager is usually apparent when it contains complex user interface logic that is likely to be lead into a Manager or redirected to ActivityManager or FragmentManager if they exist.
 *
 * To extend the base it is suggested to override to add managers custom properties and functions as well as to either invoke super.operation() or handle actions according to their type.
 *
 * The InitializeAction type should be required to effectively initialize each Manager class and optionally set itself as ready to accept and response for further calls the base provided checkInitialization() method while waiting for it.
 */
abstract class ManagerBase {

    /**
     * In this class it is set only by the InitializeAction handler and is never reset.
     */
    @Volatile
    protected var isInitialized = false
    protected var logHelper: LogHelper = LogHelper.instance

    /**
     * Must be called before this manager reacts to any action. Both handlers run on a background
     * thread with this manager as subscriber.
     */
    open fun setup() {
        // Order: subclass init, then OnInitializedEvent is posted, then isInitialized is set. A
        // listener reacting to that event may still wait briefly in checkInitialization.
        BusHelper.register(InitializeAction::class.java, this@ManagerBase, RxBusMode.Background) {
            handleInitializeAction()
            sendOnInitializedEvent()
            isInitialized = true
        }

        BusHelper.register(OnErrorAction::class.java, this@ManagerBase, RxBusMode.Background) {
            handleOnErrorAction(it)
        }
    }

    protected open fun handleInitializeAction() {}

    /**
     * Only logs by default. An action without a throwable is ignored.
     */
    protected open fun handleOnErrorAction(onErrorAction: OnErrorAction) {
        onErrorAction.throwable?.let {
            logHelper.error("ManagerBase", it.message, it)
        }
    }

    @Suppress("unused")
    protected open fun sendOnErrorEvent(action: ActionBase, errorCode: Int, errorMessage: String): OnErrorEvent {
        val onErrorEvent = OnErrorEvent(action, errorCode, errorMessage)
        BusHelper.post(onErrorEvent)
        return onErrorEvent
    }

    protected open fun sendOnInitializedEvent() {
        BusHelper.post(OnInitializedEvent())
    }

    protected open fun checkInitialization(callerTag: String?) {
        // Blocks the calling thread, polling every 10 ms, until InitializeAction has been handled.
        // It never returns if that action never arrives. An interrupt is logged and the wait
        // continues.
        while (!isInitialized) {
            try {
                Thread.sleep(10)
            } catch (interrupted: InterruptedException) {
                logHelper.error(callerTag ?: "ManagerBase", "initialization wait thread interrupted", interrupted)
            }
        }
    }
}
