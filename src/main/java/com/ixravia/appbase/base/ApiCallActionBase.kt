/*
 * Base for actions that carry an ApiCallActionType, which picks the cache and API order; it
 * defaults to Both.
 */
package com.ixravia.appbase.base

abstract class ApiCallActionBase(actionType: ApiCallActionType = DEFAULT_ACTION_TYPE) : ActionBase() {
    companion object {
        private val DEFAULT_ACTION_TYPE = ApiCallActionType.Both
    }

    var actionType: ApiCallActionType? = actionType

    enum class ApiCallActionType {
        Cache,
        CacheOrApi,
        ApiOrCache,
        Api,
        Both
    }
}
