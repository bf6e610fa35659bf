package com.ixravia.appbase.extension

/**
 * When Not Null
 *
 * Checks if a element is not null, and runs the specified callback
 * @param T element to be checked
 * @param R return type of the callback
 * @param callback First Callback to be called if the value in T is not null
 */
fun <T, R> whenNotNull(input: T?, callback: (T) -> R): R? {
    // Returns null when input is null, and also when callback itself returns null.
    return input?.let(callback)
}
