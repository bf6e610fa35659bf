/*
 * Fetches an access token with the OAuth 2 client-credentials grant. It posts a form body carrying
 * the scope to tokenUrl, with the client id and secret joined by a colon and Base64-encoded into
 * the Authorization header. It then reads the response stream and takes "access_token" from the
 * JSON. The token is returned together with the HTTP status code and ETag.
 */
package com.ixravia.appbase.api

import com.ixravia.appbase.base.ApiBase
import com.ixravia.appbase.entity.NameValuePair
import com.ixravia.appbase.helper.Base64Helper
import com.ixravia.appbase.helper.JsonHelper
import com.ixravia.appbase.helper.StreamHelper

import java.io.IOException
import java.text.MessageFormat

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

class AuthenticationApi : ApiBase() {

    /**
     * The getter always returns an empty string and assignments are ignored, so callers must pass
     * the full token URL to getAccessToken.
     */
    override var apiBaseUrl: String
        get() = ""
        set(value) {}

    @Throws(IOException::class, JSONException::class)
    fun getAccessToken(tokenUrl: String, clientSecret: String, clientId: String, scope: String): ApiResponseWrapper {
        var token: String? = null

        val reqRequestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), MessageFormat.format("grant_type=client_credentials&scope={0}", scope))
        val headers = arrayOf(
                NameValuePair("Content-Type", "application/x-www-form-urlencoded"),
                NameValuePair("Authorization", "basic ${Base64Helper.encode(MessageFormat.format("{0}:{1}", clientId, clientSecret).toByteArray(Charsets.UTF_8))}")
        )
        var httpResponse = httpHelper.post(tokenUrl, reqRequestBody, *headers)
        var responseString = StreamHelper.inputStreamToString(httpResponse.stream)

        // An empty or null body skips parsing, so the token stays null and JSONObject never sees
        // empty text, which would throw.
        if (!responseString.isNullOrEmpty()) {
            token = JsonHelper.parseString(JSONObject(responseString), "access_token")
        }
        return ApiResponseWrapper(token, null, null, null, httpResponse.code, httpResponse.etag)
    }
}
