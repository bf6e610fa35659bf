package com.ixravia.appbase.eventbus.event

import com.ixravia.appbase.base.EventBase
import com.ixravia.appbase.eventbus.action.InitializeAction

/**
 * Posted by a manager once it has handled the InitializeAction.
 */
class OnInitializedEvent : EventBase(InitializeAction())
