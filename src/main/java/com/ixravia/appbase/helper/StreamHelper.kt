/*
 * Reads an InputStream into one string or a list of lines, using UTF-8 unless a charset is given.
 */
package com.ixravia.appbase.helper

import com.ixravia.appbase.extension.readListAndClose
import com.ixravia.appbase.extension.readStringAndClose

import java.io.InputStream
import java.nio.charset.Charset

import kotlin.text.Charsets

object StreamHelper
{
    private val DEFAULT_CHARSET = Charsets.UTF_8

    @JvmOverloads
    fun inputStreamToString(stream: InputStream?, format: Charset = DEFAULT_CHARSET): String? =
        stream?.readStringAndClose(format)

    // A null stream gives an empty list here, but null from inputStreamToString.
    @JvmOverloads
    fun inputStreamToStringList(stream: InputStream?, format: Charset = DEFAULT_CHARSET): List<String> =
        stream?.readListAndClose(format) ?: emptyList()
}
