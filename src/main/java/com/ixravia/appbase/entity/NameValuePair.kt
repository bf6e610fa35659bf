package com.ixravia.appbase.entity

/**
 * A header or query parameter of an HTTP call.
 */
data class NameValuePair(val name: String, val value: String)
