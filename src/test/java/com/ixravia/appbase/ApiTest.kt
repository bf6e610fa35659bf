/*
 * Robolectric tests of the HTTP layer against a MockWebServer: ApiResponseWrapper parsing, the
 * client-credentials token call, and HttpHelper's URL building, verbs, ETag handling, multipart
 * bodies, gzip and logging. HttpHelper.instance is shared, so a test that changes it restores its
 * gzip flag in @After and its client in a finally block. Each test queues its responses, makes the
 * calls, then uses takeRequest to check what was sent, in sending order.
 */
package com.ixravia.appbase

import com.ixravia.appbase.api.ApiResponseParser
import com.ixravia.appbase.api.ApiResponseWrapper
import com.ixravia.appbase.api.AuthenticationApi
import com.ixravia.appbase.entity.NameValuePair
import com.ixravia.appbase.helper.HttpHelper
import com.ixravia.appbase.helper.LogHelper
import com.ixravia.appbase.helper.LoggingInterceptor
import com.ixravia.appbase.helper.StreamHelper

import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import okio.GzipSink
import okio.Okio

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ApiTest {

    /**
     * JUnit creates a new instance for each test, so each test gets its own started server, which
     * stop() shuts down.
     */
    private val server = MockWebServer().apply { start() }
    private val http = HttpHelper.instance

    @After
    fun stop() {
        server.shutdown()
        // Resets the shared singleton so one test's gzip setting does not leak into another.
        http.isGzipEnabled = false
    }

    /**
     * A small parser: an array becomes its ints, and an object becomes a one-element list holding
     * its id.
     */
    private val ids = object : ApiResponseParser<List<Int>> {
        override fun fromJsonArray(jsonArray: JSONArray) = List(jsonArray.length()) { jsonArray.getInt(it) }
        override fun fromJsonObject(jsonObject: JSONObject) = listOf(jsonObject.getInt("id"))
    }

    @Test
    fun responseWrapperReadsEveryPart() {
        val json = JSONObject("""{"data":[1,2],
            "error":{"userMessage":"Try again","errorMessage":"db down","errorCode":"E42"},
            "localization":{"defaultLanguage":"pt","languages":["pt","en"]},
            "paging":{"pageNumber":2,"pageSize":10,"pageCount":3,"totalRecordCount":25}}""")
        // The last two arguments are the HTTP code and the ETag, which are read back unchanged.
        val wrapper = ApiResponseWrapper(json, ids, 200, "v1")

        assertEquals(listOf(1, 2), wrapper.data)
        assertEquals("Try again", wrapper.apiError!!.userMessage)
        assertEquals("db down", wrapper.apiError!!.errorMessage)
        assertEquals("E42", wrapper.apiError!!.errorCode)
        assertEquals("pt", wrapper.apiLocalization!!.defaultLanguage)
        assertEquals(listOf("pt", "en"), wrapper.apiLocalization!!.languages)
        val paging = wrapper.apiPaging!!
        // Paging numbers are read as Longs.
        assertEquals(listOf(2L, 10L, 3L, 25L), listOf(paging.pageNumber, paging.pageSize, paging.pageCount, paging.totalRecordCount))
        assertEquals(200, wrapper.httpCode)
        assertEquals("v1", wrapper.etag)
    }

    @Test
    fun responseWrapperObjectDataAndBadParts() {
        assertEquals(listOf(7), ApiResponseWrapper(JSONObject("""{"data":{"id":7}}"""), ids).data)
        // String data is neither an array nor an object, so data stays null; a missing error gives
        // a null apiError, and missing paging fields become null rather than zero.
        val partial = ApiResponseWrapper(JSONObject("""{"data":"text","paging":{"pageSize":5}}"""), ids)
        assertNull(partial.data)
        assertNull(partial.apiError)
        assertNull(partial.apiPaging!!.pageNumber)
        assertEquals(5L, partial.apiPaging!!.pageSize)
        // An error member that is not an object makes the constructor throw JSONException instead
        // of leaving apiError null.
        try {
            ApiResponseWrapper(JSONObject("""{"error":"boom"}"""), ids)
            throw AssertionError("an error that is not an object is refused")
        } catch (expected: JSONException) {
        }
    }

    @Test
    fun accessTokenPostsClientCredentials() {
        server.enqueue(MockResponse().setBody("""{"access_token":"t0k3n","expires_in":3600}""").setHeader("ETag", "\"e1\""))

        val result = AuthenticationApi().getAccessToken(server.url("/oauth/token").toString(), "s3cret", "app", "read write")

        assertEquals("t0k3n", result.data)
        assertEquals(200, result.httpCode)
        // The ETag is kept with its quotes.
        assertEquals("\"e1\"", result.etag)
        val sent = server.takeRequest()
        assertEquals("POST", sent.method)
        // The scope goes into the form body as given, with its space not encoded.
        assertEquals("grant_type=client_credentials&scope=read write", sent.body.readUtf8())
        // A Basic authentication header with a lowercase scheme name, compared verbatim.
        assertEquals("basic YXBwOnMzY3JldA==", sent.getHeader("Authorization"))
        assertTrue(sent.getHeader("Content-Type")!!.startsWith("application/x-www-form-urlencoded"))
    }

    @Test
    fun accessTokenWithEmptyBodyKeepsCode() {
        server.enqueue(MockResponse().setResponseCode(401))
        val result = AuthenticationApi().getAccessToken(server.url("/oauth/token").toString(), "bad", "app", "read")
        assertNull(result.data)
        assertEquals(401, result.httpCode)
    }

    @Test
    fun httpCallsWithEtagQueryAndBodies() {
        val url = http.buildUrl(server.url("/items").toString(), NameValuePair("page", "2"), NameValuePair("q", "a b"))
        // Query values are percent-encoded, so a space becomes %20.
        assertEquals(server.url("/items?page=2&q=a%20b").toString(), url)

        server.enqueue(MockResponse().setBody("[1]").setHeader("ETag", "v2"))
        // A get without an ETag sends no If-None-Match, and the extra NameValuePairs become
        // request headers.
        val first = http.get(url, NameValuePair("X-App", "wone"))
        assertEquals("[1]", StreamHelper.inputStreamToString(first.stream))
        assertEquals("v2", first.etag)
        assertFalse(first.isNotModified)
        server.takeRequest().let {
            assertNull(it.getHeader("If-None-Match"))
            assertEquals("wone", it.getHeader("X-App"))
        }

        server.enqueue(MockResponse().setResponseCode(304))
        // Passing the stored ETag sends it as If-None-Match, and a 304 answer sets isNotModified.
        assertTrue(http.get(url, "v2").isNotModified)
        assertEquals("v2", server.takeRequest().getHeader("If-None-Match"))

        server.enqueue(MockResponse().setResponseCode(201))
        assertEquals(201, http.post(server.url("/items").toString(), """{"id":3}""").code)
        server.takeRequest().let {
            assertEquals("POST", it.method)
            assertEquals("""{"id":3}""", it.body.readUtf8())
            // A string body is sent as UTF-8 JSON.
            assertEquals("application/json; charset=utf-8", it.getHeader("Content-Type"))
        }

        server.enqueue(MockResponse())
        http.put(server.url("/items/3").toString(), RequestBody.create(MediaType.parse("text/plain"), "x"))
        assertEquals("PUT", server.takeRequest().method)

        server.enqueue(MockResponse().setResponseCode(204))
        assertEquals(204, http.delete(server.url("/items/3").toString()).code)
        assertEquals("DELETE", server.takeRequest().method)
    }

    @Test
    fun multipartGzipAndLogging() {
        val body = http.buildMultipartFormRequestBody("""{"id":3}""",
                HttpHelper.MultipartFormDataPart("note", "hello"),
                HttpHelper.MultipartFormDataPart("file", "a.txt", RequestBody.create(MediaType.parse("text/plain"), "abc")))
        val client = http.httpClient
        // Swaps in a client with a logging interceptor; the finally block restores the original
        // client even if an assertion fails.
        http.httpClient = client.newBuilder().addInterceptor(LoggingInterceptor(LogHelper.instance)).build()
        http.isGzipEnabled = true
        try {
            server.enqueue(MockResponse())
            http.post(server.url("/upload").toString(), body)
            // Gzips the error body by hand, so the returned stream parses as JSON only if the
            // response was decompressed.
            val gzipped = Buffer().apply { Okio.buffer(GzipSink(this)).use { it.writeUtf8("""{"error":{"errorCode":"DB1"}}""") } }
            server.enqueue(MockResponse().setResponseCode(500).setHeader("Content-Encoding", "gzip").setBody(gzipped))
            val failed = http.get(server.url("/fail").toString())
            val json = JSONObject(StreamHelper.inputStreamToString(failed.stream))
            // A 500 response still yields a readable stream whose error part parses.
            assertEquals("DB1", ApiResponseWrapper(json, ids, failed.code).apiError!!.errorCode)
        } finally {
            http.httpClient = client
        }
        // takeRequest returns the upload first, because it was the first request this server
        // received.
        val sent = server.takeRequest()
        // With gzip enabled, requests advertise both gzip and deflate.
        assertEquals("gzip, deflate", sent.getHeader("Accept-Encoding"))
        assertTrue(sent.getHeader("Content-Type")!!.startsWith("multipart/form-data"))
        val text = sent.body.readUtf8()
        // The JSON string is sent as its own part typed as UTF-8 JSON, next to the text field and
        // the file part.
        assertTrue(text.contains("Content-Type: application/json; charset=utf-8") && text.contains("""{"id":3}"""))
        assertTrue(text.contains("name=\"note\"") && text.contains("hello"))
        assertTrue(text.contains("name=\"file\"; filename=\"a.txt\"") && text.contains("abc"))
        // The interceptor logs under the OkHttp tag both before sending and after receiving.
        assertTrue(ShadowLog.getLogsForTag("OkHttp").any { it.msg.startsWith("Sending POST request") })
        assertTrue(ShadowLog.getLogsForTag("OkHttp").any { it.msg.startsWith("Received response") })
    }
}
