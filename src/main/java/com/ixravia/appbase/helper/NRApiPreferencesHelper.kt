/*
 * Supplies a device identifier: on the first call it creates a random UUID and passes it to
 * setPreferences under the same key, so later calls can return it instead of a new one.
 */
package com.ixravia.appbase.helper

import android.content.Context
import java.util.UUID

class NRApiPreferencesHelper : PreferencesHelper() {

    companion object {

        private var DEVICE_ID = "NR_Device_Id"

        fun getDeviceId(cont: Context): String? {
            var value: String? = getPreferences(cont, DEVICE_ID, null as String?)
            if (value.isNullOrEmpty()) {
                value = UUID.randomUUID().toString()
                setPreferences(cont, DEVICE_ID, value)
            }
            return value
        }
    }
}
