package com.selviren.mobile.sdk.core.natives.delegates

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.selviren.mobile.sdk.api.KlarnaMobileSDKCommon
import com.selviren.mobile.sdk.core.analytics.Analytics
import com.selviren.mobile.sdk.core.analytics.model.payload.ShareFilePayload
import com.selviren.mobile.sdk.core.communication.WebViewMessage
import com.selviren.mobile.sdk.core.di.Dispatchers
import com.selviren.mobile.sdk.core.di.SdkComponent
import com.selviren.mobile.sdk.core.di.buildErrorEvent
import com.selviren.mobile.sdk.core.di.buildEvent
import com.selviren.mobile.sdk.core.di.send
import com.selviren.mobile.sdk.core.io.assets.writer.FileWriter
import com.selviren.mobile.sdk.core.log.logError
import com.selviren.mobile.sdk.core.natives.NativeFunctionsController
import com.selviren.mobile.sdk.core.natives.NativeFunctionsDelegate
import com.selviren.mobile.sdk.core.util.DataUri
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate
import com.selviren.mobile.sdk.core.util.platform.FileUtils
import com.selviren.mobile.sdk.core.util.platform.IntentUtils
import com.selviren.mobile.sdk.core.util.platform.decodeBase64

import java.io.File
import java.util.UUID

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Delegate that handles share specific logic for [NativeFunctionsController].
 * It parses the API request params and triggers the Android system sharing.
 */
internal class ShareDelegate : NativeFunctionsDelegate, SdkComponent, CoroutineScope {

    /**
     * Files left from earlier shares are removed when the delegate is built. If no application is
     * registered yet, nothing is cleared.
     */
    init {
        KlarnaMobileSDKCommon.getApplication()?.let { application ->
            FileUtils.clearSharedFiles(application)
        }
    }

    /* Parent component weak reference */
    private val parentComponentRef = WeakReferenceDelegate<SdkComponent>()

    override var parentComponent: SdkComponent? by parentComponentRef

    /**
     * A new Job is created on every access, so each launch runs under its own Job. A failure in
     * one share does not cancel another, and there is no single Job that cancels them all.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + Job()

    /**
     * Resolves the file path to store a shared file.
     */
    private fun resolveShareFile(context: Context, fileName: String?, dataUri: DataUri): File {
        // The mkdirs result is not checked. A directory that already exists is reused.
        val sharedFilesDirectory = File("${context.cacheDir}/klarna_mobile_sdk_shared_files").apply { mkdirs() }
        // Only the last path segment is used so the file stays inside the shared files directory
        val resolvedName = fileName?.let { File(it).name }
            ?.takeIf { it.isNotBlank() && it != "." && it != ".." } ?: "file_${UUID.randomUUID()}"

        // An extension is added only when the name has none and the MIME type maps to one. For
        // example, "receipt" with a type mapping to "pdf" becomes "receipt.pdf".
        val finalName = if (FileUtils.getFileExtension(resolvedName) == null) {
            val extension = FileUtils.getExtensionForMimeType(dataUri.type)
            if (!extension.isNullOrBlank()) "$resolvedName.$extension" else resolvedName
        } else {
            resolvedName
        }
        // Two requests with the same resolved name point at the same path.
        return File(sharedFilesDirectory.path, finalName)
    }

    /**
     * Verify if this delegate can handle this function.
     * This delegate handles only the 'shareFile' native function.
     *
     * @param message - message from the WebView.
     * @return true if the share file action can be handled, otherwise false.
     */
    override fun canHandle(message: WebViewMessage): Boolean {
        // Only the exact action string matches. Any other casing or spelling is not handled.
        return message.action == "shareFile"
    }

    /**
     * Handles native messages
     *
     * @param message - message from the WebView.
     * @param nativeFunctionsController - offering wrapping of postMessage method.
     */
    override fun handleMessage(
        message: WebViewMessage,
        nativeFunctionsController: NativeFunctionsController
    ) {
        if (message.action == "shareFile") {
            shareFile(message, nativeFunctionsController)
        }
    }

    /**
     * Gets the file sharing intent including the file
     *
     * @param fileName the file name can be a string file name or null
     * @param dataUri the DataUri object containing the data URI parsed
     * @param dataUriRawValue the data URI in string
     *
     * @return file sharing Intent if able to create, otherwise null
     */
    internal suspend fun createShareFileIntent(fileName: String?, dataUri: DataUri, dataUriRawValue: String?): Intent? {
        // Null means getFileURI has already reported the error. Callers only need to send the
        // failure response.
        val fileUri = getFileURI(fileName, dataUri, dataUriRawValue) ?: return null
        return Intent().apply {
            action = Intent.ACTION_SEND
            type = dataUri.type
            putExtra(Intent.EXTRA_STREAM, fileUri)
            // Without this grant, the app picked in the chooser cannot open the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // The URI is also set as ClipData so the read grant carries through the chooser to the
            // chosen app. A null fileName only leaves the clip label empty.
            clipData = ClipData.newRawUri(fileName, fileUri)
        }
    }

    /**
     * Gets the URI of the file
     *
     * @param fileName the file name can be a string file name or null
     * @param dataUri the DataUri object containing the data URI parsed
     * @param dataUriRawValue the data URI in string
     *
     * @return URI of the file in type File URI
     */
    suspend fun getFileURI(fileName: String?, dataUri: DataUri, dataUriRawValue: String?): Uri? {
        val data = dataUri.content

        // Empty content is rejected before any file is created.
        if (data.isEmpty()) {
            sendShareError("Didn't create the file URI. The data content is empty.", fileName, dataUri, dataUriRawValue)
            return null
        }

        // Decoding and file writing run off the caller's thread.
        return withContext(Dispatchers.Default) {
            val context = KlarnaMobileSDKCommon.getApplication()
            if (context != null) {
                try {
                    // Resolve the target directory and initialize the file
                    val file = resolveShareFile(context, fileName, dataUri)
                    // Decode the data by checking if it's Base64 or not
                    val decodedData = if (dataUri.isBase64) {
                        data.decodeBase64()
                    } else {
                        // Non-Base64 content is written as the UTF-8 bytes of the text.
                        data.toByteArray()
                    }
                    // Write the data to the initialized shareable file
                    FileWriter.writeToFile(file, decodedData)

                    // Check if the file exists and can be read then return URI
                    if (FileUtils.fileExists(file)) {
                        if (FileUtils.canReadFile(file)) {
                            // This authority must match the FileProvider declared for the app, or
                            // no URI can be built for the file.
                            FileUtils.getSharedFileUri(
                                context,
                                "${context.applicationContext.packageName}.klarna.fileprovider.share",
                                file
                            )
                        } else {
                            sendShareError(
                                "Failed to read the file URI. The file is not readable in the path.",
                                fileName,
                                dataUri,
                                dataUriRawValue
                            )
                            null
                        }
                    } else {
                        sendShareError(
                            "Failed to get the file URI. The file doesn't exist in the path.",
                            fileName,
                            dataUri,
                            dataUriRawValue
                        )
                        null
                    }
                } catch (error: Throwable) {
                    // Any throwable here, including a Base64 decode failure, is reported and
                    // turned into null. A throwable without a message shows as "Error: null".
                    sendShareError(
                        "Failed to get the file URI. Error: ${error.message}",
                        fileName,
                        dataUri,
                        dataUriRawValue
                    )
                    null
                }
            } else {
                sendShareError(
                    "Missing application to get the file URI to share.",
                    fileName,
                    dataUri,
                    dataUriRawValue
                )
                null
            }
        }
    }

    /**
     * Logs the error message and sends a shareFileError analytics event
     *
     * @param message the error message to show
     * @param fileName the file name can be a string file name or null
     * @param dataUri the DataUri object containing the data URI parsed
     * @param dataUriRawValue the data URI in string
     *
     */
    fun sendShareError(message: String, fileName: String?, dataUri: DataUri?, dataUriRawValue: String?) {
        logError(message)
        // This only logs and sends analytics. The WebView still needs its own shareFileResponse
        // from the caller.
        send(buildErrorEvent("shareFileError", message)
            .withPayload(ShareFilePayload.create(fileName, dataUri, dataUriRawValue)))
    }

    /**
     * Sends the shareFileResponse correlated to the WebViewMessage
     *
     * @param message - the WebViewMessage that will be correlated with the shareFileResponse - success message
     * @param fileName the file name can be a string file name or null
     * @param dataUri the DataUri object containing the data URI parsed
     * @param dataUriRawValue the data URI in string
     * @param success true will call shareFileResponse - success message, otherwise shareFileResponse - failure message.
     *
     */
    fun sendShareResponse(
        message: WebViewMessage,
        nativeFunctionsController: NativeFunctionsController,
        fileName: String?,
        dataUri: DataUri?,
        dataUriRawValue: String?,
        success: Boolean
    ) {
        // The reply goes back to the original sender with the same messageId, so the web side can
        // match it. success is sent as the string "true" or "false".
        nativeFunctionsController.sendMessage(
            WebViewMessage(
                "shareFileResponse",
                nativeFunctionsController.targetName,
                message.sender,
                message.messageId,
                params = mapOf("success" to success.toString())
            )
        )

        // Only successes are recorded here. Failures are recorded through sendShareError.
        if (success) {
            send(buildEvent(Analytics.Event.SHARE_FILE_SUCCESS)
                .withPayload(ShareFilePayload.create(fileName, dataUri, dataUriRawValue)))
        }
    }

    /**
     * Function to handle the share file flow
     *
     * @param message - message from the WebView.
     * @param nativeFunctionsController - offering wrapping of postMessage method.
     */
    fun shareFile(message: WebViewMessage, nativeFunctionsController: NativeFunctionsController) {
        // A missing key gives null. A value that is not a String makes this cast throw.
        val fileName = message.params["fileName"] as String?
        val dataUriRawValue = message.params["dataUri"] as String?

        val dataUri = DataUri.parse(dataUriRawValue)
        // This event is sent before validation, so it counts requests whose data URI cannot be
        // parsed.
        send(
            buildEvent(Analytics.Event.SHARE_FILE)
                .withPayload(ShareFilePayload.create(fileName, dataUri, dataUriRawValue))
        )

        // A parse failure is answered right away, without starting a coroutine.
        if (dataUri == null) {
            sendShareError("Failed to parse the Data URI.", fileName, null, dataUriRawValue)
            sendShareResponse(message, nativeFunctionsController, fileName, null, dataUriRawValue, false)
            return
        }

        // shareFile returns at once. The response is sent when this coroutine finishes.
        launch {
            val intent = createShareFileIntent(fileName, dataUri, dataUriRawValue) ?: run {
                sendShareResponse(message, nativeFunctionsController, fileName, dataUri, dataUriRawValue, false)
                return@launch
            }
            KlarnaMobileSDKCommon.getApplication()?.let { retrievedContext ->

                withContext(Dispatchers.Main) {
                    // The check avoids starting an intent that no installed app can handle. That
                    // case is answered with a failure.
                    if (IntentUtils.hasActivityForIntent(retrievedContext, intent)) {
                        val chooserIntent = Intent.createChooser(intent, null).apply {
                            // This flag is needed because the chooser is started from the
                            // application context, not from an Activity.
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        val success = IntentUtils.startActivity(
                            this@ShareDelegate,
                            retrievedContext,
                            chooserIntent
                        )
                        // The reported success is whatever startActivity returned.
                        sendShareResponse(message, nativeFunctionsController, fileName, dataUri, dataUriRawValue, success)
                    } else {
                        sendShareResponse(message, nativeFunctionsController, fileName, dataUri, dataUriRawValue, false)
                        sendShareError(
                            "Couldn't find any activities on the device to handle the file we were trying to share.",
                            fileName,
                            dataUri,
                            dataUriRawValue
                        )
                    }
                }
            } ?: run {
                sendShareResponse(message, nativeFunctionsController, fileName, dataUri, dataUriRawValue, false)
                sendShareError("Missing application while trying to share a file.", fileName, dataUri, dataUriRawValue)
            }
        }
    }
}
