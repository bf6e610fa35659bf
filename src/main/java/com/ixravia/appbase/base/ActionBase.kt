package com.ixravia.appbase.base

/**
 * RxBus actions ask a manager to do something; the events it answers with carry the action that
 * caused them (see EventBase).
 */
abstract class ActionBase
