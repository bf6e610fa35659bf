package com.ixravia.appbase.base

/**
 * RxBus events should have their type and one corresponding action type as constructor property.
 *
 *  Example:
 *
 *  class MyEventType1 (action: MyActionType, data: SomeData?): EventBase (action) {
 *      val data: SomeData? = data
 *  }
 *
 *  class MyEventType2 (action: MyActionType, moreData: SomeMoreData?): EventBase (action) {
 *      val data: SomeMoreData? = moreData
 *  }
 */
abstract class EventBase(action: ActionBase) {
    /**
     * The action that caused this event, letting handlers tell apart events of the same type.
     */
    var action: ActionBase? = action
}
