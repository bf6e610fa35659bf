package com.ixravia.appbase.eventbus.event

import com.ixravia.appbase.base.ActionBase
import com.ixravia.appbase.base.EventBase

/**
 * On Error Event
 *
 * Class to report an error with an error code and an optional message
 * @param action
 * @property error
 * @property message
 * @constructor
 */
class OnErrorEvent : EventBase {

    /**
     * Nullable, although both constructors always assign a non-null code.
     */
    var error: Int?
    var message: String?

    constructor(action: ActionBase, errorCode: Int, message: String) : super(action) {
        this.error = errorCode
        this.message = message
    }

    constructor(action: ActionBase, errorCode: Int) : super(action) {
        this.error = errorCode
        // The two-argument constructor leaves message null, so readers must handle that case.
        message = null
    }

    companion object {
        /**
         * Codes are consecutive from 100, so JsonParse is 101 and UnknownException is 108. Each
         * one reads CouldNotSaveDataLocally during companion initialisation, so it must stay
         * declared first.
         */
        private var CouldNotSaveDataLocally = 100
        private var JsonParse = CouldNotSaveDataLocally + 1
        private var ConnectionTimeout = CouldNotSaveDataLocally + 2
        private var ClientProtocol = CouldNotSaveDataLocally + 3
        private var IO = CouldNotSaveDataLocally + 4
        private var Initialize = CouldNotSaveDataLocally + 5
        private var XmlParse = CouldNotSaveDataLocally + 6
        private var CsvParse = CouldNotSaveDataLocally + 7
        private var UnknownException = CouldNotSaveDataLocally + 8


        /**
         * Get Could Not Save Data Locally
         *
         * @return
         */
        fun getCouldNotSaveDataLocally(): Int {
            return CouldNotSaveDataLocally
        }

        /**
         * Get Json Parse
         *
         * @return
         */
        fun getJsonParse(): Int {
            return JsonParse
        }

        /**
         * Get Connection Timeout
         *
         * @return
         */
        fun getConnectionTimeout(): Int {
            return ConnectionTimeout
        }

        /**
         * Get Client Protocol
         *
         * @return
         */
        fun getClientProtocol(): Int {
            return ClientProtocol
        }

        /**
         * Get IO
         *
         * @return
         */
        fun getIO(): Int {
            return IO
        }

        /**
         * Get Initialize
         *
         * @return
         */
        fun getInitialize(): Int {
            return Initialize
        }

        /**
         * Get Xml Parse
         *
         * @return
         */
        fun getXmlParse(): Int {
            return XmlParse
        }

        /**
         * Get Csv Parse
         *
         * @return
         */
        fun getCsvParse(): Int {
            return CsvParse
        }

        /**
         * Get Unknown Exception
         *
         * @return
         */
        fun getUnknownException(): Int {
            return UnknownException
        }
    }
}
