/*
 * Reads and writes Android Bundle values through one object so that callers get a defined result
 * when a key is missing. Each getter first calls hasKey. The plain getters then fall back to 0,
 * false or null, while the getNullable ones return null so that absence can be told apart from a
 * stored zero. Several types are not stored natively: the put overloads encode them and the
 * matching getters decode them. Date is written as text in DateHelper's default format, Char and
 * UUID as strings, Float as a double, and a list of longs as a LongArray, so such values should be
 * written with these puts before being read here.
 */
package com.ixravia.appbase.helper

import android.os.Bundle
import android.os.Parcelable

import java.text.ParseException
import java.util.Date
import java.util.UUID

object BundleHelper {

    /**
     * Every getter below relies on this check, so a key stored with a null value still counts as
     * present.
     */
    fun hasKey(item: Bundle, key: String): Boolean {
        return item.containsKey(key);
    }

    /**
     * Methods to get complex values null safe
     */
    fun getString(item: Bundle, key: String): String? {
        return if (hasKey(item, key)) item.getString(key) else null
    }

    fun getDouble(item: Bundle, key: String): Double {
        return if (hasKey(item, key)) item.getDouble(key) else 0.0
    }

    /**
     * Reads a double because put(Float) stores floats with putDouble; for example 1.5f is written
     * as 1.5 and read back as 1.5f.
     */
    fun getFloat(item: Bundle, key: String): Float {
        return if (hasKey(item, key)) item.getDouble(key).toFloat() else 0.0f
    }

    fun getBoolean(item: Bundle, key: String): Boolean {
        return if (hasKey(item, key)) item.getBoolean(key) else false
    }

    fun getInt(item: Bundle, key: String): Int {
        return if (hasKey(item, key)) item.getInt(key) else 0
    }

    fun getIntList(item: Bundle, key: String): List<Int>? {
        return if (hasKey(item, key)) item.getIntegerArrayList(key) else null
    }

    fun getNullableLongList(item: Bundle, key: String): List<Long>? {
        // Copies the stored LongArray, as written by put(List<Long>?), element by element into a
        // new ArrayList; a missing key gives null, not an empty list.
        var list: ArrayList<Long>? = null;
        if (hasKey(item, key)) {
            list = ArrayList<Long>();
            item.getLongArray(key)!!
                    .forEach { list.add(it) };
        }
        return list;
    }

    /**
     * Same copy as getNullableLongList, so the result is a fresh list and changing it leaves the
     * Bundle untouched.
     */
    fun getLongList(item: Bundle, key: String): List<Long>? {
        var list: ArrayList<Long>? = null;
        if (hasKey(item, key)) {
            list = ArrayList<Long>();
            item.getLongArray(key)!!
                    .forEach { list.add(it) };
        }
        return list;
    }

    fun getLong(item: Bundle, key: String): Long {
        return if (hasKey(item, key)) item.getLong(key) else 0
    }

    fun getBinary(item: Bundle, key: String): ByteArray? {
        return if (hasKey(item, key)) item.getByteArray(key) else null
    }

    /**
     * Decodes put(Char), which stores the character as a one-letter string, by taking its first
     * character; a missing key gives the char with code 0.
     */
    fun getChar(item: Bundle, key: String): Char {
        var value: Char = 0.toChar();
        if (hasKey(item, key)) {
            value = item.getString(key)!![0];
        }
        return value;
    }

    /**
     * Parses the text written by put(UUID); a missing key gives null.
     */
    fun getUUID(item: Bundle, key: String): UUID? {
        return if (hasKey(item, key)) UUID.fromString(item.getString(key)) else null;
    }

    fun getStringList(item: Bundle, key: String): List<String>? {
        return if (hasKey(item, key)) item.getStringArrayList(key) else null;
    }


    /**
     *  Methods to get simple values nullable safe
     */
    fun getNullableInt(item: Bundle, key: String): Int? {
        // Unlike getInt, a missing key gives null here, so a stored 0 and an absent value stay
        // distinct.
        return if (hasKey(item, key)) item.getInt(key) else null
    }

    fun getNullableBoolean(item: Bundle, key: String): Boolean? {
        return if (hasKey(item, key)) item.getBoolean(key) else null
    }

    fun getNullableLong(item: Bundle, key: String): Long? {
        return if (hasKey(item, key)) item.getLong(key) else null
    }

    fun getNullableFloat(item: Bundle, key: String): Float? {
        return if (hasKey(item, key)) item.getDouble(key).toFloat() else null
    }

    fun getNullableDouble(item: Bundle, key: String): Double? {
        return if (hasKey(item, key)) item.getDouble(key) else null
    }

    fun getNullableChar(item: Bundle, key: String): Char? {
        var value: Char? = null;
        if (hasKey(item, key)) {
            value = item.getString(key)!![0];
        }
        return value;
    }

    /**
     * Methods to get extras
     */
    fun getDate(item: Bundle, key: String): Date? {
        // A missing key, a stored null (as put(Date?) writes for a null date), empty text and text
        // the default date format cannot parse all give null; other exceptions are not caught.
        try {
            val value = getString(item, key)
            return if (!value.isNullOrEmpty())
                DateHelper.getDefaultDateFormat().parse(value)
            else
                null
        } catch (ex: ParseException) {
            return null
        }
    }

    /**
     * The result type is chosen by the caller's type argument.
     */
    fun <TParcelable : Parcelable?> getParcelable(item: Bundle, key: String): TParcelable? {
        return if (hasKey(item, key)) item.getParcelable(key) else null
    }

    /**
     * Methods to add typed values
     */
    fun put(bundle: Bundle, key: String, value: Date?) {
        // Formats with the same DateHelper format that getDate parses with; a null date stores a
        // null string under the key instead of removing it.
        bundle.putString(key, if (value != null) DateHelper.getDefaultDateFormat().format(value) else null);
    }

    fun put(bundle: Bundle, key: String, value: String) {
        bundle.putString(key, value);
    }

    fun put(bundle: Bundle, key: String, value: Int) {
        bundle.putInt(key, value);
    }

    fun put(bundle: Bundle, key: String, value: Long) {
        bundle.putLong(key, value);
    }

    fun put(bundle: Bundle, key: String, value: Boolean) {
        bundle.putBoolean(key, value);
    }

    fun put(bundle: Bundle, key: String, value: ByteArray) {
        bundle.putByteArray(key, value);
    }

    fun put(bundle: Bundle, key: String, value: Char) {
        bundle.putString(key, value.toString());
    }

    fun put(bundle: Bundle, key: String, value: Double?) {
        // Null removes the key, so getNullableDouble gives null for it.
        if (value != null) bundle.putDouble(key, value) else bundle.remove(key);
    }

    fun put(bundle: Bundle, key: String, value: UUID) {
        bundle.putString(key, value.toString());
    }

    fun put(bundle: Bundle, key: String, value: List<Long>?) {
        var _value: LongArray? = null;
        if (value != null) {
            // Bundle takes only a primitive LongArray, so the boxed list is copied into one of the
            // same size; a null list stores null under the key.
            _value = LongArray(value.size)
            for (i in 0..value!!.size - 1)
                _value[i] = value[i];
        }
        bundle.putLongArray(key, _value);
    }

    fun putStringList(bundle: Bundle, key: String, value: List<String>?) {
        // putStringArrayList needs an ArrayList, so any List is copied into a new one first.
        bundle.putStringArrayList(key, if (value != null) ArrayList<String>(value) else null);
    }

    fun put(bundle: Bundle, key: String, value: Float) {
        // Widened to double so that getFloat and getNullableFloat, which read with getDouble, find
        // it.
        bundle.putDouble(key, value.toDouble());
    }

    fun <TParcelable : Parcelable> put(bundle: Bundle, key: String, value: TParcelable) {
        bundle.putParcelable(key, value);
    }
}
