/*
 * Bridges React Native calls, under the module name "Shell", to the hosting activity and the
 * device. Calls that need the activity are posted to the main looper, and their promise settles
 * from the activity's callback. If no activity callbacks are present, nothing is called and that
 * promise is never settled, except for the country lookups, which resolve null. File reads run on
 * a small background pool and resolve with text from the folder of the current CodePush bundle. A
 * static helper picks a lowercase, hyphenated locale tag from a fixed supported list.
 */
package com.soldezo.narwhal

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.provider.Settings
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.microsoft.codepush.react.CodePush
import com.soldezo.datatypes.Country
import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory

class ShellModule(
  private val _context: ReactApplicationContext,
  private val _domain: Environment.Domain
) : ReactContextBaseJavaModule(_context) {

  private val _uiHandler: Handler = Handler(Looper.getMainLooper())
  /**
   * Two background-priority threads serve file loads, keeping disk reads off the bridge and main
   * threads. The priority is set inside run because it applies to the thread that calls it.
   */
  private val _asyncExecutor = Executors.newFixedThreadPool(2, ThreadFactory { runnable ->
    object : Thread() {
      override fun run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
        runnable.run()
      }
    }
  })
  private val _codeBundleLocation = CodePush.getJSBundleFile().replaceAfterLast("/", "")

  private val _legacyCallbacks: LegacyCallbacks? get() = _context.currentActivity as? LegacyCallbacks
  private val _shellCallbacks: ShellCallbacks? get() = _context.currentActivity as ShellCallbacks?

  private fun _loadBundleAsset(bundleRoot: String, filename: String): String {
    val stream =
      if (bundleRoot.startsWith("assets://"))
        _context.assets.open(bundleRoot.substringAfter("assets://") + filename)
      else File(bundleRoot + filename).inputStream()

    // use closes the reader even when reading throws, and the text is decoded as UTF-8.
    return stream.bufferedReader().use { it.readText() }
  }

  private fun Iterable<String>.toWritableArray() = Arguments.createArray().apply {
    this@toWritableArray.forEach {
      this.pushString(it)
    }
  }

  @ReactMethod fun callKountCollect(kountId: String, promise: Promise) {
    _uiHandler.post {
      // A non-null error from the callback rejects with E_KOUNT_ERROR. Otherwise the promise
      // resolves with no value.
      _shellCallbacks?.collectKountData(kountId, completionCallback = { error ->
        if (error != null) promise.reject("E_KOUNT_ERROR", error)
        else promise.resolve(null)
      })
    }
  }

  @ReactMethod fun chooseFile(acceptedTypes: ReadableArray, promise: Promise) {
    _uiHandler.post {
      // Resolves with the picked result's value, or null when the result is null.
      _shellCallbacks?.pickFile(acceptedTypes.toArrayList().map({ it.toString() }).toMutableList(), callback = { result ->
        promise.resolve(result?.value)
      })
    }
  }

  @ReactMethod fun getSourceCountries(promise: Promise) {
    _uiHandler.post {
      val countries = _shellCallbacks?.getSourceCountries()
      // Resolves with the alpha-3 codes, or null when the activity provides no callbacks.
      promise.resolve(countries?.map { it.alpha3 }?.toWritableArray())
    }
  }

  @ReactMethod fun getTargetCountries(sourceCountryCode: String, promise: Promise) {
    val sourceCountry: Country
    // The code is decoded before posting, so an IOException rejects at once with E_INVALID_COUNTRY
    // and never reaches the main thread.
    try {
      sourceCountry = Country.decodeAlpha3(sourceCountryCode)
    } catch (error: IOException) {
      promise.reject("E_INVALID_COUNTRY", error)
      return
    }

    _uiHandler.post {
      val countries = _shellCallbacks?.getDestinationCountries(sourceCountry)
      promise.resolve(countries?.map { it.alpha3 }?.toWritableArray())
    }
  }

  @ReactMethod fun loadAssetFile(filename: String, promise: Promise) {
    _asyncExecutor.execute {
      try {
        // Any IOException, including a missing file, rejects with E_FILE_ERROR.
        promise.resolve(_loadBundleAsset(_codeBundleLocation, filename))
      }
      catch (error: IOException) {
        promise.reject("E_FILE_ERROR", error)
      }
    }
  }

  @ReactMethod  fun onVerifiedTransaction(transactionId: String, isLegacy: Boolean, isLegacyBlocked: Boolean, isDismissModal: Boolean) {
    _uiHandler.post {
      // Fire-and-forget, with no promise, so JS gets no confirmation.
      _shellCallbacks?.onTransactionSubmitted(transactionId, isLegacy, isLegacyBlocked, isDismissModal)
    }
  }

  @ReactMethod fun openAppPermissions() {
    // Read once so that the null check and packageName use the same activity.
    val activity = currentActivity
    activity?.startActivity(
      Intent(
        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
        Uri.fromParts("package", activity.packageName, null)
      )
    )
  }

  override fun getName() = "Shell"

  companion object {
    /**
     * The order matters, because the first entry is the final fallback.
     */
    private val SUPPORTED_LOCALES = arrayOf(
      Locale.ENGLISH,
      Locale.CANADA,
      Locale.UK,
      Locale("da"),
      Locale.GERMAN,
      Locale("es"),
      Locale("fi"),
      Locale.FRENCH,
      Locale.ITALIAN,
      Locale.KOREAN,
      Locale("nb"),
      Locale("nl"),
      Locale("pl"),
      Locale("ro"),
      Locale("sv"),
      Locale("tr"),
      Locale("vi"),
      Locale.CHINESE
    )

    // Falls back to the bare language, then to the first supported locale.
    fun getLocaleTag(): String {
      val locale =
        Locale.getDefault().let {
          if (SUPPORTED_LOCALES.contains(it)) return@let it

          val languageLocale = Locale(it.language)

          if (SUPPORTED_LOCALES.contains(languageLocale)) return@let languageLocale

          return@let SUPPORTED_LOCALES[0]
        }
      // For example, Locale.CANADA ("en_CA") gives "en-ca", and an unlisted "de_AT" falls back to
      // "de".
      return locale.toString().lowercase(Locale.US).replace("_", "-")
    }
  }
}
