package com.soldezo.narwhal

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import java.io.File

/**
 * The system file picker: the intent that opens it, and reading what it gives back.
 */
object FilePicker {
    /** An openable-document picker limited to [acceptedTypes] (MIME types; any type when empty). */
    @JvmStatic
    fun createIntent(context: Context, acceptedTypes: MutableList<String>): Intent {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = if (acceptedTypes.size == 1) acceptedTypes[0] else "*/*"
        if (acceptedTypes.size > 1) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, acceptedTypes.toTypedArray())
        }
        return intent
    }

    /** Name, type and size of the picked [uri], from its provider (or the file itself). */
    @JvmStatic
    fun readResult(context: Context, uri: Uri): PickedFile {
        var name: String? = null
        var size = -1L
        // When the provider returns no cursor, the name stays null and the size -1.
        context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                if (nameIndex >= 0) name = cursor.getString(nameIndex)
                // A null SIZE column stays -1, meaning unknown rather than zero.
                if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) size = cursor.getLong(sizeIndex)
            }
        }
        // file: URIs may lack provider columns, so the file itself fills in the name and size.
        if (uri.scheme == "file") {
            val file = File(uri.path!!)
            name = name ?: file.name
            if (size < 0 && file.exists()) size = file.length()
        }
        // A last resort for the name, and it may still be null.
        name = name ?: uri.lastPathSegment
        val type = context.contentResolver.getType(uri)
            ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(name?.substringAfterLast('.', "")?.lowercase())
        return PickedFile(uri, name, type, size)
    }
}
