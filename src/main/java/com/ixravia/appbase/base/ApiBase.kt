package com.ixravia.appbase.base

import com.ixravia.appbase.helper.HttpHelper

abstract class ApiBase {
    protected abstract var apiBaseUrl: String
    /**
     * Defaults to HttpHelper.instance; subclasses may replace it.
     */
    protected var httpHelper: HttpHelper = HttpHelper.instance
}
