package com.ixravia.appbase.base

/**
 * An enum whose constants carry a fixed numeric value.
 */
interface EnumValueBase {
    val value: Int
}
