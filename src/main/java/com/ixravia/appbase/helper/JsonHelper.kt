/*
 * Reads typed values out of org.json objects and turns values back into JSON-friendly forms. Every
 * parse method first calls hasKey, so a missing key and an explicit JSON null are handled the same
 * way. It then calls the matching JSONObject getter inside a try that logs JSONException through
 * the shared LogHelper instead of throwing. Non-nullable variants fall back to a fixed default:
 * empty string, zero, false, the zero character or the current time. Nullable and list variants
 * return null, so callers can tell a missing value from a real zero. The format overloads are the
 * write side: binary goes to Base64, enums to their name, dates through DateHelper, and other
 * values pass through unchanged.
 */
package com.ixravia.appbase.helper

import android.util.Base64
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.text.ParseException
import java.util.Date
import java.util.UUID

object JsonHelper {

    const val TAG = "JsonHelper"
    /**
     * Read once, when this object is first initialized, so a later reassignment of
     * LogHelper.instance does not change where these errors are logged.
     */
    val logHelper = LogHelper.instance

    fun hasKey(jsonObject: JSONObject, key: String): Boolean {

        // isNull is true for both an absent key and JSONObject.NULL, so {"a": null} gives false
        // here and every parser falls back to its default.
        return jsonObject.has(key) && !jsonObject.isNull(key)
    }

    /**
     * getString coerces non-string values, so a JSON number 5 comes back as "5"; an absent, null
     * or unreadable value yields an empty string.
     */
    fun parseString(jsonObject: JSONObject, key: String): String {
        var value = ""
        try {
            if (hasKey(jsonObject, key)) {
                value = jsonObject.getString(key)
            }
        } catch (ex: JSONException) {
            logHelper.error(TAG, "Error parsing $key", ex)
        }
        return value
    }

    /**
     * Same lookup as parseString but returns null instead of an empty string, so callers can tell
     * a missing key from a stored "".
     */
    fun parseNullableString(jsonObject: JSONObject, key: String): String? {
        var value: String? = null
        try {
            if (hasKey(jsonObject, key)) {
                value = jsonObject.getString(key)
            }
        } catch (ex: JSONException) {
            logHelper.error(TAG, "Error parsing $key", ex)
        }
        return value
    }

    /**
     * The stored string must match a constant's name exactly, for example "RED" for a constant
     * RED; the reified type lets enumValueOf resolve T at each call site.
     */
    private inline fun <reified T : Enum<T>> parseEnum(jsonObject: JSONObject, key: String): T? {
        var value: T? = null
        try {
            if (hasKey(jsonObject, key)) {
                value = enumValueOf<T>(jsonObject.getString(key))
            }
        } catch (ex: JSONException) {
            logHelper.error(TAG, "Error parsing $key", ex)
        }
        return value
    }

    /**
     * Builds on parseStringList, so a missing key yields null, and mapNotNull drops any element
     * whose value stays null.
     */
    private inline fun <reified T : Enum<T>> parseEnumList(jsonObject: JSONObject, key: String): List<T>? {
        return parseStringList(jsonObject, key)?.mapNotNull { el ->
            var value: T? = null
            try {
                if (hasKey(jsonObject, key)) {
                    value = enumValueOf<T>(el)
                }
            } catch (ex: JSONException) {
                logHelper.error(TAG, "Error parsing $key", ex)
            }
            value
        }
    }

    /**
     * getDouble also accepts numeric strings, so "1.5" gives 1.5; a missing key returns 0.0, the
     * same as a stored zero, so use parseNullableDouble when the difference matters.
     */
    fun parseDouble(jsonObject: JSONObject, key: String): Double {
        try {
            if (hasKey(jsonObject, key)) {
                return jsonObject.getDouble(key)
            }
        } catch (ex: JSONException) {
            logHelper.error(TAG, "Error parsing $key", ex)
        }
        return 0.0
    }

    fun parseFloat(jsonObject: JSONObject, key: String): Float {
        try {
            if (hasKey(jsonObject, key)) {
                // Read as a double and then narrowed, so precision beyond float is lost; 0.1
                // becomes the nearest float value.
                return jsonObject.getDouble(key).toFloat()
            }
        } catch (ex: JSONException) {
            logHelper.error(TAG, "Error parsing $key", ex)
        }
        return 0f
    }

    fun parseBoolean(jsonObject: JSONObject, key: String): Boolean {
        try {
            if (hasKey(jsonObject, key)) {
                return jsonObject.getBoolean(key)
            }
        } catch (ex: JSONException) {
            logHelper.error(TAG, "Error parsing $key", ex)
        }
        return false
    }

    /**
     * getInt truncates fractional numbers, so a stored 3.9 yields 3.
     */
    fun parseInt(jsonObject: JSONObject, key: String): Int {
        try {
            if (hasKey(jsonObject, key)) {
                return jsonObject.getInt(key)
            }
        } catch (ex: JSONException) {
            logHelper.error(TAG, "Error parsing $key", ex)
        }
        return 0
    }

    /**
     * Elements are added one at a time, so if one fails to convert, the JSONException ends the
     * loop and the list keeps only the earlier elements; [1, "x", 3] gives [1]. A missing key
     * gives null.
     */
    fun parseIntList(jsonObject: JSONObject, key: String): List<Int>? {
        var value: MutableList<Int>? = null
        try {
            if (hasKey(jsonObject, key)) {
                value = ArrayList<Int>()
                val array = jsonObject.getJSONArray(key)
                for (i in 0 until array.length()) {
                    value!!.add(array.getInt(i))
                }
            }
        } catch (ex: JSONException) {
            logHelper.error(TAG, "Error parsing $key", ex)
        }
        return value
    }


    /**
     * Behaves like parseLongList: null for a missing key, and only the leading elements if a later
     * element fails to convert.
     */
    fun parseNullableLongList(jsonObject: JSONObject, key: String): List<Long>? {
        var value: MutableList<Long>? = null
        try {
            if (hasKey(jsonObject, key)) {
                value = ArrayList()
                val array = jsonObject.getJSONArray(key)
                for (i in 0 until array.length()) {
                    value.add(array.getLong(i))
                }
            }
        } catch (ex: JSONException) {
            logHelper.error(TAG, "Error parsing $key", ex)
        }

        return value
    }

    fun parseLongList(jsonObject: JSONObject, key: String): List<Long>? {
        var value: MutableList<Long>? = null
        try {
            if (hasKey(jsonObject, key)) {
                value = ArrayList<Long>()
                val array = jsonObject.getJSONArray(key)
                for (i in 0 until array.length()) {
                    value!!.add(array.getLong(i))
                }
            }
        } catch (ex: JSONException) {
            logHelper.error(TAG, "Error parsing $key", ex)
        }
        return value
    }

    fun parseLong(jsonObject: JSONObject, key: String): Long {
        try {
            if (hasKey(jsonObject, key)) {
                return jsonObject.getLong(key)
            }
        } catch (ex: JSONException) {
            logHelper.error(TAG, "Error parsing $key", ex)
        }
        return 0.toLong()
    }

    /**
     * Expects Base64 text in the form that format(ByteArray) writes; returns null when the key is
     * absent.
     */
    fun parseBinary(jsonObject: JSONObject, key: String): ByteArray? {
        var value: ByteArray? = null
        try {
            if (hasKey(jsonObject, key)) {
                value = Base64.decode(jsonObject.getString(key), Base64.DEFAULT)
            }
        } catch (ex: JSONException) {
            logHelper.error(TAG, "Error parsing $key", ex)
        }
        return value
    }

    /**
     * Only the first character is kept, so "abc" yields 'a'; an absent key yields the zero
     * character.
     */
    fun parseChar(jsonObject: JSONObject, key: String): Char {
        var value = 0.toChar()
        try {
            if (hasKey(jsonObject, key)) {
                value = jsonObject.getString(key)[0]
            }
        } catch (ex: JSONException) {
            logHelper.error(TAG, "Error parsing $key", ex)
        }
        return value
    }

    /**
     * Expects the canonical hyphenated text that format(UUID) writes; returns null when the key is
     * absent.
     */
    fun parseUUID(jsonObject: JSONObject, key: String): UUID? {
        var value: UUID? = null
        try {
            if (hasKey(jsonObject, key)) {
                value = UUID.fromString(jsonObject.getString(key))
            }
        } catch (ex: JSONException) {
            logHelper.error(TAG, "Error parsing $key", ex)
        }
        return value
    }

    fun parseStringList(jsonObject: JSONObject, key: String): List<String>? {
        var value: MutableList<String>? = null
        try {
            if (hasKey(jsonObject, key)) {
                value = ArrayList<String>()
                val array = jsonObject.getJSONArray(key)
                for (i in 0 until array.length()) {
                    value!!.add(array.getString(i))
                }
            }
        } catch (ex: JSONException) {
            logHelper.error(TAG, "Error parsing $key", ex)
        }
        return value
    }

    /**
     * This and the nullable parsers below work like their non-nullable counterparts, but return
     * null instead of a default when the value is missing, null or fails to convert.
     */
    fun parseNullableInt(jsonObject: JSONObject, key: String): Int? {
        var value: Int? = null
        try {
            if (hasKey(jsonObject, key)) {
                value = jsonObject.getInt(key)
            }
        } catch (ex: JSONException) {
            logHelper.error(TAG, "Error parsing $key", ex)
        }
        return value
    }

    fun parseNullableBoolean(jsonObject: JSONObject, key: String): Boolean? {
        var value: Boolean? = null
        try {
            if (hasKey(jsonObject, key)) {
                value = jsonObject.getBoolean(key)
            }
        } catch (ex: JSONException) {
            logHelper.error(TAG, "Error parsing $key", ex)
        }
        return value
    }

    fun parseNullableLong(jsonObject: JSONObject, key: String): Long? {
        var value: Long? = null
        try {
            if (hasKey(jsonObject, key)) {
                value = jsonObject.getLong(key)
            }
        } catch (ex: JSONException) {
            logHelper.error(TAG, "Error parsing $key", ex)
        }
        return value
    }

    fun parseNullableFloat(jsonObject: JSONObject, key: String): Float? {
        var value: Float? = null
        try {
            if (hasKey(jsonObject, key)) {
                value = jsonObject.getDouble(key).toFloat()
            }
        } catch (ex: JSONException) {
            logHelper.error(TAG, "Error parsing $key", ex)
        }
        return value
    }

    fun parseNullableDouble(jsonObject: JSONObject, key: String): Double? {
        var value: Double? = null
        try {
            if (hasKey(jsonObject, key)) {
                value = jsonObject.getDouble(key)
            }
        } catch (ex: JSONException) {
            logHelper.error(TAG, "Error parsing $key", ex)
        }
        return value
    }

    fun parseNullableChar(jsonObject: JSONObject, key: String): Char? {
        var value: Char? = null
        try {
            if (hasKey(jsonObject, key)) {
                value = jsonObject.getString(key)[0]
            }
        } catch (ex: JSONException) {
            logHelper.error(TAG, "Error parsing $key", ex)
        }
        return value
    }

    /**
     * Falls back to the current time, not null, when the key is missing, the text is empty or it
     * does not match DateHelper's default format, so the result cannot show that a date was
     * absent.
     */
    fun parseDate(jsonObject: JSONObject, key: String): Date {
        var value: Date = Date()
        try {
            // parseString already handles JSON errors, so only ParseException needs catching here.
            val dateStr = parseString(jsonObject, key)
            if (dateStr.isNotEmpty()) {
                value = DateHelper.getDefaultDateFormat().parse(dateStr)
            }
        } catch (ex: ParseException) {
            logHelper.error(TAG, "Error parsing $key", ex)
        }
        return value
    }

    /**
     * Unlike the two-argument overload, returns null when the key is missing or a ParseException
     * is raised; the pattern is passed unchanged to DateHelper.parseDate.
     */
    fun parseDate(jsonObject: JSONObject, key: String, format: String): Date? {
        var value: Date? = null
        try {
            val dateStr = parseString(jsonObject, key)
            if (dateStr.isNotEmpty()) {
                value = DateHelper.parseDate(dateStr, format)
            }
        } catch (ex: ParseException) {
            logHelper.error(TAG, "Error parsing $key", ex)
        }
        return value
    }

    // START OF FORMAT FUNCTION DECLARATION

    fun format(value: ByteArray): String {
        // Base64.DEFAULT wraps long output into lines and ends with a newline; parseBinary decodes
        // with the same flag, so the two round-trip.
        return Base64.encodeToString(value, Base64.DEFAULT)
    }

    fun <T : Enum<T>> format(value: Enum<T>): String {
        // Writes the constant's name, which is the form parseEnum reads back.
        return value.name
    }

    fun format(value: Date?): String? {
        // A null date stays null rather than defaulting; non-null dates use the same default
        // pattern that the two-argument parseDate reads.
        return if (value == null) null else DateHelper.getDefaultDateFormat().format(value)
    }

    fun format(value: Date?, format: String): String? {
        return if (value == null) null else DateHelper.formatDate(value, format)
    }

    fun format(value: UUID): String {
        return value.toString()
    }

    fun format(value: List<Long>): JSONArray {
        // JSONArray's collection constructor keeps the list's order.
        return JSONArray(value)
    }

    /**
     * Creates a JSON array from a list of Integers.
     */
    fun toJsonArray(ids: List<Int>): JSONArray {
        // Values are put in index order, so the array matches the list one-to-one; an empty list
        // gives an empty array.
        val array = JSONArray()
        for (i in ids.indices) {
            array.put(ids[i])
        }

        return array
    }

    /**
     * These pass-through overloads let callers write format(x) for every supported type, including
     * the ones org.json already stores as they are.
     */
    fun format(value: Char): Char {
        return value
    }

    fun format(value: Long): Long {
        return value
    }

    fun format(value: Double?): Double? {
        return value
    }

    fun format(value: Float?): Float? {
        return value
    }

    fun format(value: String): String {
        return value
    }

    fun format(value: Boolean): Boolean {
        return value
    }

    // END OF FORMAT FUNCTION DECLARATION

}
