package com.ixravia.appbase.api

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Turns the "data" member of an API response into the caller's model.
 */
interface ApiResponseParser<out T> {
    @Throws(JSONException::class)
    fun fromJsonArray(jsonArray: JSONArray): T

    @Throws(JSONException::class)
    fun fromJsonObject(jsonObject: JSONObject): T
}
