package com.ixravia.appbase.extension

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.Charset

/**
 * Input Stream Extension
 *
 * List of utilities to extend Input Stream classes
 */

/**
 * Read String and Close
 *
 * Reads a String into memory
 * @param charset Character encoding of the resulting string
 * @return String
 * @receiver InputStream that needs to be read
 */
fun InputStream.readStringAndClose(charset: Charset = Charsets.UTF_8): String =
    InputStreamReader(this, charset).buffered().use(BufferedReader::readText)

/**
 * Read List and Close
 *
 * Reads a String into a list of string, per line
 * @param charset Character encoding of the resulting string
 * @return List of Strings
 * @receiver InputStream that needs to be read
 */
fun InputStream.readListAndClose(charset: Charset = Charsets.UTF_8): List<String> =
    InputStreamReader(this, charset).buffered().use(BufferedReader::readLines)
