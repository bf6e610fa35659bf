package com.ixravia.appbase.helper

import android.util.Base64

object Base64Helper {

    /**
     * One line with no wrapping, so the result fits in a header or a JavaScript string literal.
     */
    fun encode(data: ByteArray): String = Base64.encodeToString(data, Base64.NO_WRAP)
}
