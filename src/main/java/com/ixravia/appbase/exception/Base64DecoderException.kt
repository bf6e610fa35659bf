package com.ixravia.appbase.exception

/**
 * Exception related to Base64 Decoder
 *
 * @constructor
 *
 * @param string Message to include with the error
 */
class Base64DecoderException(string: String) : Exception(string) {
    /**
     * Exception is Serializable, so a fixed UID keeps the serialized form stable.
     */
    companion object {
        /**
         * Serial version UID
         */
        private const val serialVersionUID: Long = 1
    }
}
