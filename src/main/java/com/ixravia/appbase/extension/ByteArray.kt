package com.ixravia.appbase.extension

/**
 * Byte Array Extension
 *
 * List of utilities to work with Byte Arrays
 */


/**
 * Hexadecimal digits
 */
private val HEX_CHARS = "0123456789ABCDEF".toCharArray()

/**
 * To Hex
 *
 * @return String
 */
fun ByteArray.toHex() : String {
    val result = StringBuffer()

    forEach {
        val octet = it.toInt()
        // The byte is sign-extended, and masking keeps both indices within 0..15. For example,
        // byte -1 gives "FF".
        val firstIndex = (octet and 0xF0).ushr(4)
        val secondIndex = octet and 0x0F
        result.append(HEX_CHARS[firstIndex])
        result.append(HEX_CHARS[secondIndex])
    }

    return result.toString()
}
