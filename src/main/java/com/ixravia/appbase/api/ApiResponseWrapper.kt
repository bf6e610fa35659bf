/*
 * Unpacks a whole API response: the data member goes through an ApiResponseParser as either an
 * array or an object, while the error, localization and paging members become ApiError,
 * ApiLocalization and ApiPaging. The HTTP code and etag come from the caller, not from the JSON.
 * The parser has to be set before fromJson runs, which is why the JSON constructor stores it
 * first.
 */
package com.ixravia.appbase.api

import com.ixravia.appbase.helper.JsonHelper

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ApiResponseWrapper {

    companion object {
        private const val JSON_DATA = "data"
        private const val JSON_ERROR = "error"
        private const val JSON_LOCALIZATION = "localization"
        private const val JSON_PAGING = "paging"
    }

    var data: Any? = null
    var apiError: ApiError? = null
    var apiLocalization: ApiLocalization? = null
    var apiPaging: ApiPaging? = null
    var httpCode: Int? = null
    var etag: String? = null

    /**
     * Without a parser, as after the no-argument constructor, fromJson leaves data null.
     */
    private var apiResponseParser: ApiResponseParser<*>? = null

    constructor()

    /**
     * JvmOverloads gives Java callers forms of this constructor that leave out httpCode and etag,
     * or only etag.
     */
    @JvmOverloads
    @Throws(JSONException::class)
    constructor(jsonObject: JSONObject, apiResponseParser: ApiResponseParser<Any>, httpCode: Int? = null, etag: String? = null) {
        this.apiResponseParser = apiResponseParser
        fromJson(jsonObject)
        this.httpCode = httpCode
        this.etag = etag
    }

    @JvmOverloads
    constructor(data: Any?, apiError: ApiError?, apiLocalization: ApiLocalization?, apiPaging: ApiPaging?, httpCode: Int? = null, etag: String? = null) {
        this.data = data
        this.apiError = apiError
        this.apiLocalization = apiLocalization
        this.apiPaging = apiPaging
        this.httpCode = httpCode
        this.etag = etag
    }

    @Throws(JSONException::class)
    fun fromJson(json: JSONObject?) {
        // A null object leaves every field unchanged.
        if (json == null)
            return

        if (JsonHelper.hasKey(json, JSON_DATA)) {
            // A data value that is neither an array nor an object, such as a string or number, is
            // ignored and data keeps its current value.
            val dataObject = json.get(JSON_DATA)
            if (dataObject is JSONArray) {
                data = apiResponseParser?.fromJsonArray(dataObject)
            }
            else if (dataObject is JSONObject) {
                data = apiResponseParser?.fromJsonObject(dataObject)
            }
        }

        if (JsonHelper.hasKey(json, JSON_ERROR)) {
            // getJSONObject throws JSONException when the member is not an object, which ends
            // fromJson with the fields read so far already set.
            apiError = ApiError(json.getJSONObject(JSON_ERROR))
        }

        if (JsonHelper.hasKey(json, JSON_LOCALIZATION)) {
            apiLocalization = ApiLocalization(json.getJSONObject(JSON_LOCALIZATION))
        }

        if (JsonHelper.hasKey(json, JSON_PAGING)) {
            apiPaging = ApiPaging(json.getJSONObject(JSON_PAGING))
        }
    }

}
