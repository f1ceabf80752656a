package com.selviren.mobile.sdk.core.util.platform

import android.net.Uri
import com.selviren.mobile.sdk.core.util.URLUtil
import com.selviren.mobile.sdk.core.util.lowercased

/**
 * Get query value without being affected by [android.net.Uri.isOpaque].
 *
 * @return the first value or `null`.
 */
fun Uri.getQueryValue(key: String): String? {
    // getQueryParameter throws UnsupportedOperationException on opaque URIs such as "mailto:",
    // hence the manual parse.
    return if (isOpaque) {
        // Only the first of repeated values is returned, matching getQueryParameter.
        val queryValues = URLUtil.parseQueryParameters(query)[key]
        queryValues?.firstOrNull()
    } else {
        getQueryParameter(key)
    }
}

fun Uri.isNotStandardScheme(): Boolean {
    // A null scheme counts as non-standard.
    return scheme?.lowercased() !in listOf("http", "https", "javascript", "content", "file", "data")
}
