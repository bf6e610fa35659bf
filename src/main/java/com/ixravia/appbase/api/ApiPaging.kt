/*
 * Holds the paging part of a list response, namely page number, page size, page count and total
 * record count, as nullable Longs, either read from JSON or given directly.
 */
package com.ixravia.appbase.api

import com.ixravia.appbase.helper.JsonHelper

import org.json.JSONException
import org.json.JSONObject

class ApiPaging {

    companion object {
        private const val JSON_PAGE_NUMBER = "pageNumber"
        private const val JSON_PAGE_SIZE = "pageSize"
        private const val JSON_PAGE_COUNT = "pageCount"
        private const val JSON_TOTAL_RECORD_COUNT = "totalRecordCount"
    }

    /**
     * Null means the value was not supplied.
     */
    var pageNumber: Long? = null
    var pageSize: Long? = null
    var pageCount: Long? = null
    var totalRecordCount: Long? = null

    constructor() {

    }

    @Throws(JSONException::class)
    constructor (jsonObject: JSONObject) {
        fromJson(jsonObject)
    }

    /**
     * Values are stored as passed, with no check that they agree; e.g. 45 records at page size 20
     * give 3 pages, but any pageCount is accepted here.
     */
    constructor (pageNumber: Long?, pageSize: Long?, pageCount: Long?, totalRecordCount: Long?) {
        this.pageNumber = pageNumber
        this.pageSize = pageSize
        this.pageCount = pageCount
        this.totalRecordCount = totalRecordCount
    }

    @Throws(JSONException::class)
    fun fromJson(json: JSONObject) {
        if (JsonHelper.hasKey(json, JSON_PAGE_NUMBER))
            pageNumber = JsonHelper.parseLong(json, JSON_PAGE_NUMBER)

        if (JsonHelper.hasKey(json, JSON_PAGE_SIZE))
            pageSize = JsonHelper.parseLong(json, JSON_PAGE_SIZE)

        if (JsonHelper.hasKey(json, JSON_PAGE_COUNT))
            pageCount = JsonHelper.parseLong(json, JSON_PAGE_COUNT)

        if (JsonHelper.hasKey(json, JSON_TOTAL_RECORD_COUNT))
            totalRecordCount  = JsonHelper.parseLong(json, JSON_TOTAL_RECORD_COUNT)
    }

}
