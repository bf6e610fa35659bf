/*
 * Reads and writes typed values in a Context's default SharedPreferences through overloaded static
 * functions, where the type of the default or value argument selects the overload. Every write
 * opens an editor, applies one change and calls apply, which updates memory at once and persists
 * in the background. Dates are stored as their millisecond time in a long, so they use the same
 * storage type as the Long overloads.
 */
package com.ixravia.appbase.helper

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

import java.util.Date

open class PreferencesHelper
{
    companion object
    {
        // Every public function goes through this, so all keys live in the one default preferences
        // file of the context.
        private fun getPreferences(context: Context?): SharedPreferences
        {
            return PreferenceManager.getDefaultSharedPreferences(context)
        }

        // -------------------------------------------------------------------------------------------

        fun getPreferences(context: Context?, key: String, defaultValue: String?): String?
        {
            return getPreferences(context).getString(key, defaultValue)
        }

        fun getPreferences(context: Context?, key: String, defaultValue: Date?): Date
        {
            val result = Date()
            // A null default becomes 0, so a missing key yields a new Date at the epoch rather
            // than null.
            result.time = getPreferences(context).getLong(key, defaultValue?.time ?: 0)

            return result
        }

        fun getPreferences(context: Context?, key: String, defaultValue: Boolean): Boolean
        {
            return getPreferences(context).getBoolean(key, defaultValue)
        }

        fun getPreferences(context: Context?, key: String, defaultValue: Int): Int
        {
            // Reading a key with a type other than the one it was written with throws
            // ClassCastException, for example getInt on a key stored by the Long overload.
            return getPreferences(context).getInt(key, defaultValue)
        }

        fun getPreferences(context: Context?, key: String, defaultValue: Long): Long
        {
            return getPreferences(context).getLong(key, defaultValue)
        }

        // -------------------------------------------------------------------------------------------

        fun setPreferences(context: Context?, key: String, value: String)
        {
            val editor = getPreferences(context).edit()
            editor.putString(key, value)
            editor.apply()
        }

        fun setPreferences(context: Context?, key: String, value: Date?)
        {
            val editor = getPreferences(context).edit()
            // A null date writes nothing, so any stored value for the key stays as it was.
            value?.let { editor.putLong(key, it.time) }
            editor.apply()
        }

        fun setPreferences(context: Context?, key: String, value: Boolean)
        {
            val editor = getPreferences(context).edit()
            editor.putBoolean(key, value)
            editor.apply()
        }

        fun setPreferences(context: Context?, key: String, value: Int)
        {
            val editor = getPreferences(context).edit()
            editor.putInt(key, value)
            editor.apply()
        }

        fun setPreferences(context: Context?, key: String, value: Long)
        {
            val editor = getPreferences(context).edit()
            editor.putLong(key, value)
            editor.apply()
        }

        // -------------------------------------------------------------------------------------------

        fun removePreferences(context: Context?, key: String)
        {
            val editor = getPreferences(context).edit()
            editor.remove(key)
            editor.apply()
        }
    }
}
