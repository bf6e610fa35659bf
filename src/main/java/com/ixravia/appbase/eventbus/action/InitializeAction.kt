package com.ixravia.appbase.eventbus.action

import com.ixravia.appbase.base.ActionBase

/**
 * Asks every manager that ran setup to initialize itself (see BusHelper.sendOnInitializeAction).
 */
class InitializeAction : ActionBase()
