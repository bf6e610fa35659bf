/*
 * Parcelable base for JSON-convertible models whose parcel writing and reading do nothing unless
 * subclasses override them.
 */
package com.ixravia.appbase.base

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONException
import org.json.JSONObject

abstract class ModelBase : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
    }

    @Throws(JSONException::class)
    abstract fun fromJson(json: JSONObject)
    @Throws(JSONException::class)
    abstract fun toJson(): JSONObject

    open fun readFromParcel(`in`: Parcel) {}
}
