/*
 * Describes a shared file for an analytics event: its name, details read from a parsed data URI,
 * and the raw data URI string. toMap adds each group of keys only when its source is non-null and
 * cuts long text down before it goes into the map.
 */
package com.selviren.mobile.sdk.core.analytics.model.payload

import com.selviren.mobile.sdk.core.util.DataUri

/**
 * A payload for analytics events, containing information about the shared file.
 */
internal data class ShareFilePayload(
    private val fileName: String?,
    private val dataUri: DataUri?,
    private val dataUriRawValue: String?
) : AnalyticsPayload {

    companion object {
        /**
         * Creates a new [ShareFilePayload] instance.
         */
        fun create(
            fileName: String?,
            dataUri: DataUri?,
            dataUriRawValue: String?
        ): ShareFilePayload {
            return ShareFilePayload(
                fileName = fileName,
                dataUri = dataUri,
                dataUriRawValue = dataUriRawValue
            )
        }
    }

    override fun toMap() = LinkedHashMap<String, String?>().apply {
        fileName?.let { put("fileName", it) }
        dataUri?.let { uri ->
            put("mimeType", uri.type)
            put("base64", uri.isBase64.toString())
            // Only the first 30 characters are kept; a 100-character content gives 30, a shorter
            // one is kept whole.
            put("content", uri.content.take(30))
        }
        dataUriRawValue?.let {
            // The raw value is cut to 30 characters in the same way.
            put("dataUri", it.take(30))
        }
    }

    override val payloadType: String = "shareFile"
}
