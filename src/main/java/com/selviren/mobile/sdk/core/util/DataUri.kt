/*
 * Parses a data URI string into its media type, raw payload and base64 flag. Null input, input
 * with no comma or input not starting with "data:" gives null, and the payload is kept as written,
 * not decoded.
 */
package com.selviren.mobile.sdk.core.util

class DataUri private constructor(val type: String, val content: String, val isBase64: Boolean) {

    companion object {
        fun parse(uri: String?): DataUri? {
            if (uri != null) {
                // Split at the first comma only, so a comma inside the payload stays in the content.
                val splitUri = uri.split(",", limit = 2)
                if (splitUri.size != 2)
                    return null

                if (!splitUri[0].startsWith("data:"))
                    return null

                var type = splitUri[0].trimPrefix("data:")
                val content = splitUri[1]
                // Only the part before the first ';' is kept when base64 is set, so
                // "text/plain;charset=utf-8;base64" gives "text/plain". Otherwise any parameters
                // stay in the type.
                val isBase64 = type.endsWith(";base64")
                if (isBase64) {
                    val splitType = type.split(";")
                    type = splitType[0]
                }
                val finalType = if (type.isBlank()) "*/*" else type
                return DataUri(type = finalType, content = content, isBase64 = isBase64)
            }
            return null

        }
    }
}
