/*
 * Runs a fetch through the cache and the API in the order an ApiCallActionType picks. Subclasses
 * supply the cache read, the API call and the delivery. execute only ever passes cached results to
 * sendResult, so getFromApi must deliver its own data and report success through its Boolean.
 */
package com.ixravia.appbase.base

abstract class ApiCallHandlerBase<in TArg, in TArg2, TResult> {
    abstract fun getFromApi(arg: TArg, arg2: TArg2): Boolean
    abstract fun getFromCache(arg: TArg, arg2: TArg2): TResult?
    abstract fun sendResult(arg: TArg, arg2: TArg2, result: TResult?)

    /**
     * A cached result counts as found only when it is non-null.
     */
    fun shouldSend(result: TResult?) = result != null

    fun execute(arg: TArg, arg2: TArg2, actionType: ApiCallActionBase.ApiCallActionType) {
        when (actionType) {
            ApiCallActionBase.ApiCallActionType.Cache -> {
                val result = getFromCache(arg, arg2)
                if (shouldSend(result)) sendResult(arg, arg2, result)
            }
            ApiCallActionBase.ApiCallActionType.CacheOrApi -> {
                val result = getFromCache(arg, arg2)
                if (shouldSend(result)) sendResult(arg, arg2, result)
                else getFromApi(arg, arg2)
            }
            // The API is tried first, and the cache is read only when getFromApi returns false.
            ApiCallActionBase.ApiCallActionType.ApiOrCache -> {
                if (!getFromApi(arg, arg2)) {
                    val result = getFromCache(arg, arg2)
                    if (shouldSend(result)) sendResult(arg, arg2, result)
                }
            }
            ApiCallActionBase.ApiCallActionType.Api -> {
                getFromApi(arg, arg2)
            }
            // A non-null cached value is sent at once, and the API is then called regardless, so
            // listeners may get cached data before fresh data.
            ApiCallActionBase.ApiCallActionType.Both -> {
                val result = getFromCache(arg, arg2)
                if (shouldSend(result)) sendResult(arg, arg2, result)
                getFromApi(arg, arg2)
            }
        }
    }
}
