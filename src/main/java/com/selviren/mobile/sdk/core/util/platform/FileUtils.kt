/*
 * Thin wrappers over file checks, FileProvider URIs and MIME-type lookup, plus deletion of a
 * shared-files folder in the app cache.
 */
package com.selviren.mobile.sdk.core.util.platform

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import java.io.File

internal object FileUtils {
    fun getSharedFileUri(context: Context, authority: String, file: File): Uri {
        return FileProvider.getUriForFile(context, authority, file)
    }

    fun fileExists(file: File): Boolean {
        return file.exists()
    }

    fun canReadFile(file: File): Boolean {
        return file.canRead()
    }

    /**
     * For example, "photo.jpg" gives "jpg", while "README", "archive." and blank or null names
     * give null.
     */
    fun getFileExtension(filename: String?): String? {
        return filename
            ?.takeUnless { it.isBlank() }
            ?.substringAfterLast(".", "")
            ?.takeIf { it.isNotEmpty() && it != filename }
    }

    fun getExtensionForMimeType(mimeType: String): String? {
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
    }

    /**
     * Removes the folder and all its contents. A missing folder is not an error, and the Boolean
     * result is ignored.
     */
    fun clearSharedFiles(context: Context) {
        val folder = File("${context.cacheDir}/klarna_mobile_sdk_shared_files")
        folder.deleteRecursively()
    }
}
