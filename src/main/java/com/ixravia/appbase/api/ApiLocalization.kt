/*
 * Holds the localization part of an API response, a default language and a list of languages; an
 * instance can start empty, be read from JSON or be built from given values.
 */
package com.ixravia.appbase.api

import com.ixravia.appbase.helper.JsonHelper

import org.json.JSONException
import org.json.JSONObject

class ApiLocalization {

    companion object {
        private const val JSON_DEFAULT_LANGUAGE = "defaultLanguage"
        private const val JSON_LANGUAGES = "languages"
    }

    var defaultLanguage: String? = null
    var languages: MutableList<String>? = null

    constructor()

    @Throws(JSONException::class)
    constructor(jsonObject: JSONObject) {
        fromJson(jsonObject)
    }

    constructor(defaultLanguage: String, languages: MutableList<String>) {
        this.defaultLanguage = defaultLanguage
        this.languages = languages
    }

    @Throws(JSONException::class)
    fun fromJson(json: JSONObject) {
        if (JsonHelper.hasKey(json, JSON_DEFAULT_LANGUAGE))
            defaultLanguage = JsonHelper.parseString(json, JSON_DEFAULT_LANGUAGE)

        if (JsonHelper.hasKey(json, JSON_LANGUAGES))
            // The parsed list is copied into a mutable list; if parseStringList returns null,
            // languages becomes null even when it held a list before.
            languages = JsonHelper.parseStringList(json, JSON_LANGUAGES)?.toMutableList()
    }

}
