package com.ixravia.appbase.extension

import java.text.MessageFormat
import java.text.Normalizer
import java.util.Locale

/**
 * Extension for Strings
 *
 * Utility functions for string class
 */

// Case regular expression
private const val CASE_REGULAR_EXPRESSION = "(.)(\\p{Upper})"

// Hexadecimal digits
private const val HEX_CHARS = "0123456789ABCDEF"

/**
 * To Byte Array
 *
 * Obtains an hex string and converts it to a ByteArray
 *
 * @return ByteArray version of the string
 */
fun String.hexStringToByteArray() : ByteArray {
    // An odd length throws at this[i + 1]. Digits match in either case. For example, "A1" and "a1"
    // become 10 shl 4 or 1 = 161, stored as -95.
    var result = ByteArray(this.length / 2)

    for (i in 0 until length step 2){
        val firstIndex = HEX_CHARS.indexOf(this[i], ignoreCase = true)
        val secondIndex = HEX_CHARS.indexOf(this[i + 1], ignoreCase = true)
        val octet = firstIndex.shl(4).or(secondIndex)

        result[i.shr(1)] = octet.toByte()
    }

    return result
}

/**
 * Decomposes the given text and strips every non-ASCII character
 * @return ASCII-only text
 */
fun String.normalize(text : String): String =
    Normalizer.normalize(text, Normalizer.Form.NFD).replace(Regex("[^\\p{ASCII}]"), "")

/**
 * Gets the String as a Camel Case
 * @return Camel Case String
 */
fun String.getCamelCaseName(name : String): String {
    // Uses the argument, not the receiver. An empty name throws at substring.
    return java.lang.String.format("%s%s", name.substring(0, 1).lowercase(Locale.getDefault()), name.substring(1))
}

/**
 * Gets the String as a Snake Case
 * @return Snake Case String
 */
fun String.getSnakeCaseName(name : String): String {
    // Inserts "_" before each uppercase letter that has a preceding character, so "myFieldName"
    // becomes "my_field_name".
    return name.replace(CASE_REGULAR_EXPRESSION.toRegex(), "$1_$2").lowercase(Locale.getDefault())
}

/**
 * Gets the String as a Screaming Snake Case
 * @return Screaming Snake Case String
 */
fun String.getScreamingSnakeCaseName(name : String): String {
    return name.replace(CASE_REGULAR_EXPRESSION.toRegex(), "$1_$2").uppercase(Locale.getDefault())
}

/**
 * Gets the String as a Pascal Case
 * @return Pascal Case String
 */
fun String.getPascalCaseName(name : String): String {
    // Spaces are removed after capitalising, so "hello world" becomes "Helloworld". An empty name
    // throws.
    return java.lang.String.format(
        "%s%s",
        name.substring(
            0,
            1
        ).uppercase(Locale.getDefault()),
        name.substring(1)
    ).replace(" ", "")
}

/**
 * Gets the String as a Humanized String
 * @return Humanized String
 */
fun String.getHumanizedName(name : String): String {
    // For example, "myFieldName" becomes "my Field Name", with the case left unchanged.
    return name.replace(CASE_REGULAR_EXPRESSION.toRegex(), "$1 $2")
}

/**
 * Format the string given
 * @param string String used as a base for formating
 * @param pN Parameters to be applied to the string
 * @return Formated string
 */
fun String.format(string : String, vararg pN: Any?): String {
    // MessageFormat uses {0}-style placeholders, and single quotes in the pattern are treated as
    // escapes.
    return MessageFormat.format(string, *pN)
}

/**
 * Valid Surrogate Pair at
 *
 * Checks is the Surrogate Pair e in a character is valid or not
 * @param string String representation of the Surrogate Pair
 * @param index Index of the String representation
 * @return Return if the surrogate pair is valid at the index i
 */
fun String.validSurrogatePairAt(string: CharSequence, index: Int): Boolean =
    index >= 0
            && index <= string.length - 2
            && Character.isHighSurrogate(string[index])
            && Character.isLowSurrogate(string[index + 1])
