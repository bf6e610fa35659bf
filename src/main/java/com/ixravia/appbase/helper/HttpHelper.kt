package com.ixravia.appbase.helper

import com.ixravia.appbase.entity.NameValuePair
import java.io.InputStream
import java.util.concurrent.TimeUnit
import java.util.zip.InflaterInputStream
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.GzipSource
import okio.Okio

/**
 * HttpHelper implements the helper functions to call http api.  It builds the url, the
 * requests and their bodies, and provides support for multi-part form data.
 *
 *
 * This singleton class should be injected into objects that need access these functions and methods.
 */

class HttpHelper private constructor() {

    /**
     * Every request goes through this client, so replacing it changes timeouts and interceptors
     * for all later calls.
     */
    var httpClient: OkHttpClient

    /**
     * Read in buildBaseRequest each time a request is built, so changing it affects only requests
     * built afterwards.
     */
    var isGzipEnabled: Boolean = false

    init {
        httpClient = OkHttpClient.Builder()
                .readTimeout(READ_TIMEOUT.toLong(), TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT.toLong(), TimeUnit.SECONDS)
                .connectTimeout(CONNECTION_TIMEOUT.toLong(), TimeUnit.SECONDS)
                .build()
    }

    /**
     * Wraps a Response as status code, body stream and ETag. The Response is not closed here, so
     * the caller must read and close stream or the connection is not released.
     */
    class HttpResponse(resp: Response) {
        var code = resp.code()
        var stream: InputStream? = null
        var etag: String? = resp.header(ETAG)

        /**
         * Pairs with the If-None-Match header that get sends when it is given an etag.
         */
        val isNotModified: Boolean
            get() = code == HTTP_CODE_NOT_MODIFIED

        init {
            if (resp.body() != null) {
                stream = when (resp.header(CONTENT_ENCODING)) {
                    "gzip" -> Okio.buffer(GzipSource(resp.body()!!.source())).inputStream()
                    "deflate" -> InflaterInputStream(resp.body()!!.byteStream())
                    else -> resp.body()!!.byteStream()
                }
            }
        }
    }

    /**
     * Builds the url and appends the given query string parameters to it.
     *
     * @param url the url to build/set
     * @param queryStringParams optional query string parameters
     * @return a fully formed url
     */
    fun buildUrl(url: String, vararg queryStringParams: NameValuePair): String
    {
        val urlBuilder = HttpUrl.parse(url)!!.newBuilder()

        if (queryStringParams.isNotEmpty()) {
            for (param in queryStringParams) {
                urlBuilder.addQueryParameter(param.name, param.value)
            }
        }

        return urlBuilder.build().toString()
    }

    /**
     * Builds a baseline OkHttp Request.Builder for the given url and setups up the header, including
     * any header parameters.  This is a preparation for adding post or put type body and completing
     * the Request.Builder instantiation.
     *
     * @param url the url for which to build the Request.Builder
     * @param headerParams optional request header parameters
     * @return the Request.Builder ready to be built
     */
    private fun buildBaseRequest(url: String, vararg headerParams: NameValuePair): Request.Builder {
        val builder = Request.Builder()
                .url(url)

        if (headerParams.isNotEmpty()) {
            for (param in headerParams) {
                // header() replaces any earlier value with the same name, so when headerParams
                // holds duplicate names the last one wins.
                builder.header(param.name, param.value)
            }
        }

        // Set after headerParams, so it overrides any Accept-Encoding the caller passed. OkHttp
        // only decompresses transparently when it adds Accept-Encoding itself, so with this header
        // set HttpResponse decodes a gzip or deflate body.
        if (isGzipEnabled) {
            // if compression enabled, set it on the header
            builder.header(ACCEPT_ENCODING, GZIP_DEFLATE)
        }

        return builder
    }

    private fun buildPost(url: String, jsonContent: String, vararg headerParams: NameValuePair): Request.Builder {
        return buildPost(url, buildJsonRequestBody(jsonContent), *headerParams)
    }

    private fun buildPost(url: String, body: RequestBody, vararg headerParams: NameValuePair): Request.Builder {
        val builder = buildBaseRequest(url, *headerParams)
        builder.post(body)

        return builder
    }

    private fun buildGet(url: String, vararg headerParams: NameValuePair): Request.Builder {
        return buildBaseRequest(url, *headerParams)
    }

    private fun buildPut(url: String, jsonContent: String, vararg headerParams: NameValuePair): Request.Builder {
        return buildPut(url, buildJsonRequestBody(jsonContent), *headerParams)
    }

    private fun buildPut(url: String, body: RequestBody, vararg headerParams: NameValuePair): Request.Builder {
        val builder = buildBaseRequest(url, *headerParams)
        builder.put(body)

        return builder
    }

    private fun buildDelete(url: String, vararg headerParams: NameValuePair): Request.Builder {
        val builder = buildBaseRequest(url, *headerParams)
        builder.delete()

        return builder
    }

    /**
     * Make a post to an http url
     *
     * @param url the url to open the connection for.
     * @param body the postBody
     * @param headerParams optional header params
     * @return the http response
     */
    fun post(url: String, body: RequestBody, vararg headerParams: NameValuePair): HttpResponse {
        return post(buildPost(url, body, *headerParams))
    }

    /**
     * Post to an http url
     *
     * @param url the url to open the connection for.
     * @param jsonContent the json postBody
     * @param headerParams optional header params
     * @return the http response
     */
    fun post(url: String, jsonContent: String, vararg headerParams: NameValuePair): HttpResponse {
        return post(buildPost(url, jsonContent, *headerParams))
    }

    /**
     * Make a post to an http url
     *
     * @param requestBuilder a Request builder containing total request info
     * @return the http response
     */
    private fun post(requestBuilder: Request.Builder): HttpResponse {
        val request = requestBuilder.build()
        // execute() blocks the calling thread until the response headers arrive, and Android
        // throws NetworkOnMainThreadException if this runs on the main thread. Network failures
        // and timeouts throw IOException; error status codes come back in HttpResponse and are not
        // thrown.
        val resp = httpClient.newCall(request).execute()
        return HttpResponse(resp)
    }

    /**
     * Put to an http url
     *
     * @param url the url to open the connection for.
     * @param body the putBody
     * @param headerParams optional header params
     * @return the http response
     */
    fun put(url: String, body: RequestBody, vararg headerParams: NameValuePair): HttpResponse {
        return put(buildPut(url, body, *headerParams))
    }

    /**
     * Put to an http url
     *
     * @param url the url to open the connection for.
     * @param jsonContent the json postBody
     * @param headerParams optional header params
     * @return the http response
     */
    fun put(url: String, jsonContent: String, vararg headerParams: NameValuePair): HttpResponse {
        return put(buildPut(url, jsonContent, *headerParams))
    }

    private fun put(requestBuilder: Request.Builder): HttpResponse {
        val request = requestBuilder.build()
        val resp = httpClient.newCall(request).execute()
        return HttpResponse(resp)
    }

    /**
     * Open a new connection to an HTTP URL.
     *
     *
     * This method assumes that the request will have NO body.
     *
     * @param url the url to open the connection for.
     * @param headerParams optional header params
     * @return the http response
     */
    fun get(url: String, vararg headerParams: NameValuePair): HttpResponse {
        // Same as the etag overload with no etag, so If-None-Match is never sent.
        return get(url, null, *headerParams)
    }


    /**
     * Open a new connection to an HTTP URL.
     *
     *
     * This method assumes that the request will have NO body.
     *
     * @param url the url to open the connection for.
     * @param etag an etag, if it does not match existing, content is downloaded
     * @return the http response
     */
    fun get(url: String, etag: String?, vararg headerParams: NameValuePair): HttpResponse {
        val builder = buildGet(url, *headerParams)

        // Added after the base headers, so it replaces any If-None-Match passed in headerParams. A
        // null or empty etag sends an unconditional request.
        if (!etag.isNullOrEmpty()) {
            builder.header(IF_NONE_MATCH, etag!!)
        }

        val request = builder.build()
        // Blocking call, with the same threading and IOException rules as post.
        val resp = httpClient.newCall(request).execute()
        return HttpResponse(resp)
    }

    /**
     * Delete a resource:  open a new connection to an HTTP URL.
     *
     *
     * This method assumes that the request will have NO body.
     *
     * @param url the url to delete the resource.
     * @return the http response
     */
    fun delete(url: String, vararg headerParams: NameValuePair): HttpResponse {
        val builder = buildDelete(url, *headerParams)

        val request = builder.build()
        val resp = httpClient.newCall(request).execute()
        return HttpResponse(resp)
    }

    /**
     * Builds a Json RequestBody from the json string provided.
     *
     * @param jsonContent body string
     * @return a RequestBody with the json content type
     */
    fun buildJsonRequestBody(jsonContent: String): RequestBody {
        // The media type declares UTF-8, so the string is sent as UTF-8 bytes. Its content is not
        // checked to be JSON.
        return RequestBody.create(JSON_MEDIA_TYPE, jsonContent)
    }

    /**
     * With the two-argument constructor, value is a plain text field. With the three-argument one,
     * value is the filename and body is the part content.
     */
    class MultipartFormDataPart(var name: String, var value: String) {
        internal var body: RequestBody? = null

        constructor(name: String, filename: String, body: RequestBody) : this(name, filename) {
            this.body = body
        }

        fun populatePart(builder: MultipartBody.Builder) {
            val partBody = body
            if (partBody == null) {
                builder.addFormDataPart(name, value)
            } else {
                builder.addFormDataPart(name, value, partBody)
            }
        }
    }

    /**
     * The json content is the first part, with the json content type. The given parts follow in
     * the order given.
     */
    fun buildMultipartFormRequestBody(jsonContent: String, vararg parts: MultipartFormDataPart): RequestBody {
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        builder.addPart(buildJsonRequestBody(jsonContent))

        for (part in parts) {
            part.populatePart(builder)
        }

        return builder.build()
    }

    companion object {

        const val TAG = "HttpHelper"

        /**
         * Nullable because MediaType.parse returns null for a string it cannot parse.
         */
        val JSON_MEDIA_TYPE: MediaType?
        var logHelper: LogHelper

        const val HTTP_CODE_OK = 200
        const val HTTP_CODE_CREATED = 201
        const val HTTP_CODE_ACCEPTED = 202
        const val HTTP_CODE_NOT_AUTHORITATIVE = 203
        const val HTTP_CODE_NO_CONTENT = 204
        const val HTTP_CODE_RESET = 205
        const val HTTP_CODE_PARTIAL = 206
        const val HTTP_CODE_MULT_CHOICE = 300
        const val HTTP_CODE_MOVED_PERM = 301
        const val HTTP_CODE_MOVED_TEMP = 302
        const val HTTP_CODE_SEE_OTHER = 303
        const val HTTP_CODE_NOT_MODIFIED = 304
        const val HTTP_CODE_USE_PROXY = 305
        const val HTTP_CODE_BAD_REQUEST = 400
        const val HTTP_CODE_UNAUTHORIZED = 401
        const val HTTP_CODE_PAYMENT_REQUIRED = 402
        const val HTTP_CODE_FORBIDDEN = 403
        const val HTTP_CODE_NOT_FOUND = 404
        const val HTTP_CODE_BAD_METHOD = 405
        const val HTTP_CODE_NOT_ACCEPTABLE = 406
        const val HTTP_CODE_PROXY_AUTH = 407
        const val HTTP_CODE_CLIENT_TIMEOUT = 408
        const val HTTP_CODE_CONFLICT = 409
        const val HTTP_CODE_GONE = 410
        const val HTTP_CODE_LENGTH_REQUIRED = 411
        const val HTTP_CODE_PRECON_FAILED = 412
        const val HTTP_CODE_ENTITY_TOO_LARGE = 413
        const val HTTP_CODE_REQ_TOO_LONG = 414
        const val HTTP_CODE_UNSUPPORTED_TYPE = 415
        const val HTTP_CODE_INTERNAL_ERROR = 500
        const val HTTP_CODE_NOT_IMPLEMENTED = 501
        const val HTTP_CODE_BAD_GATEWAY = 502
        const val HTTP_CODE_UNAVAILABLE = 503
        const val HTTP_CODE_GATEWAY_TIMEOUT = 504
        const val HTTP_CODE_VERSION = 505

        const val UTF8 = "UTF-8"

        /**
         * Values are in seconds. They are read only when init builds the client, so changing them
         * does not affect an httpClient that already exists.
         */
        private const val CONNECTION_TIMEOUT = 60
        private const val READ_TIMEOUT = 30
        private const val WRITE_TIMEOUT = 30

        private var addedLoggingInterceptor = false

        private const val ETAG = "ETag"
        private const val AUTHORIZATION = "Authorization"
        private const val USER_AGENT = "User-Agent"
        private const val IF_NONE_MATCH = "If-None-Match"
        private const val ACCEPT_ENCODING = "Accept-Encoding"
        private const val CONTENT_ENCODING = "Content-Encoding"
        private const val GZIP_DEFLATE = "gzip, deflate"

        init {
            JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8")
            logHelper = LogHelper.instance
        }

        // Singleton implementation
        var instance: HttpHelper = HttpHelper()
    }
}
