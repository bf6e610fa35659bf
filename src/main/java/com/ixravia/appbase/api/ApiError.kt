/*
 * Holds the error part of an API response, a message for the user, one for debugging and an error
 * code, set either directly or read from a JSON object through fromJson.
 */
package com.ixravia.appbase.api

import com.ixravia.appbase.helper.JsonHelper

import org.json.JSONException
import org.json.JSONObject

/**
 * Error returned by the API.
 */
class ApiError {

    companion object {
        private const val JSON_USER_MESSAGE = "userMessage"
        private const val JSON_ERROR_MESSAGE = "errorMessage"
        private const val JSON_ERROR_CODE = "errorCode"
        private const val JSON_OFFENDING = "offending"
    }

    // Message meant for the user
    var userMessage: String? = null

    // Message meant for debugging
    var errorMessage: String? = null

    // Error code
    var errorCode: String? = null

    constructor(userMessage: String, errorMessage: String, errorCode: String) {
        this.userMessage = userMessage
        this.errorMessage = errorMessage
        this.errorCode = errorCode
    }

    /**
     * Any JSONException thrown while reading the fields passes out of this constructor.
     */
    @Throws(JSONException::class)
    constructor(jsonObject: JSONObject) {
        fromJson(jsonObject)
    }

    @Throws(JSONException::class)
    fun fromJson(json: JSONObject) {
        if (JsonHelper.hasKey(json, JSON_USER_MESSAGE))
            userMessage = JsonHelper.parseString(json, JSON_USER_MESSAGE)

        if (JsonHelper.hasKey(json, JSON_ERROR_MESSAGE))
            errorMessage = JsonHelper.parseString(json, JSON_ERROR_MESSAGE)

        if (JsonHelper.hasKey(json, JSON_ERROR_CODE))
            errorCode = JsonHelper.parseString(json, JSON_ERROR_CODE)
    }

}
