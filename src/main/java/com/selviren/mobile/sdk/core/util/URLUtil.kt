package com.selviren.mobile.sdk.core.util

import java.net.URLDecoder

object URLUtil {
    /**
     * Loops through a "url" string and returns a map containing all query parameters and their values
     * This can be used as an alternative to [android.net.Uri.getQueryParameter] that will fail for opaque URIs
     */
    fun parseQueryParameters(url: String?): Map<String, MutableList<String>> {
        // Any exception while parsing or decoding stops the loop; pairs already added are still
        // returned.
        val queryParameters: MutableMap<String, MutableList<String>> = hashMapOf()
        runCatching {
            if (url != null) {
                // Text after a second "?" is ignored.
                // A fragment after the query is not part of any value.
                val questionMarkSplit: List<String> = url.substringBefore('#').split(Regex("\\?")).dropLastWhile { it.isEmpty() }
                val segments: List<String> = if (questionMarkSplit.size > 1) {
                    questionMarkSplit[1].split(Regex("&")).dropLastWhile { it.isEmpty() }
                } else {
                    // With no "?", the whole string is treated as the query, so a bare query
                    // string can be passed in.
                    questionMarkSplit[0].split(Regex("&")).dropLastWhile { it.isEmpty() }
                }
                segments.forEach {
                    // Limit 2 keeps any further "=" inside the value, e.g. "a=b=c" gives key "a",
                    // value "b=c".
                    val parameterSplit: List<String> = it.split(Regex("="), 2)
                    val key: String = URLDecoder.decode(parameterSplit[0], "UTF-8")
                    val value: String = if (parameterSplit.size > 1) {
                        // URLDecoder also turns "+" into a space.
                        URLDecoder.decode(parameterSplit[1], "UTF-8")
                    } else {
                        ""
                    }
                    val valueList = queryParameters.getOrPut(
                        key = key,
                        defaultValue = { mutableListOf() }
                    )
                    // Repeated keys keep every value in order of appearance, e.g. "a=1&a=2" gives
                    // a -> [1, 2].
                    valueList.add(value)
                }
            }
        }
        return queryParameters
    }
}
