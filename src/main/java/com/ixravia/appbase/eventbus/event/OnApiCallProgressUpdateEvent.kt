package com.ixravia.appbase.eventbus.event

import com.ixravia.appbase.base.ActionBase
import com.ixravia.appbase.base.EventBase

/**
 * On Api Call Progress Update Event
 *
 * Class to on update the progress of an API Call
 * @param action
 * @property tag
 * @property progress
 * @constructor
 */
class OnApiCallProgressUpdateEvent(
    action: ActionBase,
    var tag: String,
    var progress: Int
) : EventBase(action)
