/*
 * Hosts the Narwhal fragment and answers its host callbacks: saving and loading Smart Lock
 * credentials, email hints, sign-in and sign-out, file picking, kountIntegration data collection,
 * permission requests and deep links. Callbacks that need outside UI start an activity, intent
 * sender or permission request under one of the companion's request codes and park the caller's
 * callback in a nullable field. onActivityResult or onRequestPermissionsResult later matches that
 * code, invokes the callback once and clears it, and any other activity result goes on to the
 * bridge. Dagger fills the lateinit fields in onCreate, so none may be touched before injection.
 * Deep links reach the bridge once the activity is started, and the intent's data is then dropped.
 */
package com.soldezo.androidapp.activities

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.autofill.AutofillManager
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import app.ui.support.context.wrapping.BaseContextWrapper
import com.facebook.react.modules.core.PermissionAwareActivity
import com.facebook.react.modules.core.PermissionListener
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig
import com.google.android.gms.auth.api.credentials.CredentialRequest
import com.google.android.gms.auth.api.credentials.CredentialRequestResponse
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.auth.api.credentials.HintRequest
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.soldezo.androidapp.FilePickResult
import com.soldezo.androidapp.R
import com.soldezo.androidapp.SoldezoApplication
import com.soldezo.core.platform.Dispatcher
import com.soldezo.androidapp.prefs.ForexRateCache
import com.soldezo.datatypes.Corridor
import com.soldezo.datatypes.Country
import com.soldezo.narwhal.AuthCallbacks
import com.soldezo.narwhal.FilePicker
import com.soldezo.narwhal.NarwhalBridge
import com.soldezo.narwhal.NarwhalFragment
import com.soldezo.narwhal.PermissionHelper
import com.soldezo.narwhal.PickedFile
import com.soldezo.narwhal.ShellCallbacks
import com.soldezo.orca.platform.auth.AuthDetails
import com.soldezo.orca.platform.auth.AuthSessionManager
import org.joda.time.Instant
import rx.Subscription
import rx.functions.Action0
import rx.functions.Action1
import shared.common.core.bridge.modules.BridgeModules
import shared.common.core.countries.CountryUtils
import shared.common.core.events.app.ForexWidgetEvents
import shared.common.core.events.app.SmartLockEvents
import shared.common.core.events.app.TransactionEvents
import com.soldezo.core.logging.Logger
import shared.common.core.services.fraud.KountIntegration
import shared.common.core.services.logging.LoggingIntegration
import javax.inject.Inject

/**
 * Host activity for narwhal fragment.
 */
class NarwhalRootActivity : FragmentActivity(), AuthCallbacks, ShellCallbacks, PermissionAwareActivity {

    /**
     * Intercepts every launch so that a chooser carrying an image-capture intent gets the camera
     * permission first. When the permission is missing, the intent is marked with the
     * AskedCameraPermissions extra and relaunched from the permission result; on that second pass
     * hasCameraIntent sees the extra and returns false, so the launch goes to super instead of
     * asking again.
     */
    override fun startActivityForResult(intent: Intent?, requestCode: Int) {
        if (intent != null && hasCameraIntent(intent) && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            intent.putExtra("AskedCameraPermissions", true)
            cameraPermissionCallback = { this@NarwhalRootActivity.startActivityForResult(intent, requestCode) }
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), REQUEST_CODE_CAMERA_PERMISSION)
        } else {
            super.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Runs the collection right away when fine location is already granted, otherwise parks it so
     * the permission result starts it; the completion callback gets null on success and the error
     * otherwise.
     */
    override fun collectKountData(kountId: String, completionCallback: (Throwable?) -> Unit) {
        val collect: () -> Unit = {
            kountIntegration.collect(kountId)
                    .toCompletable().subscribe(
                            Action0 { completionCallback(null) },
                            Action1<Throwable> { e -> completionCallback(e) }
                    )
        }

        if (requestLocationPermission()) {
            collect()
        } else {
            // Only one pending collection is kept, so a second call before the permission result
            // replaces the first, whose completion callback is then never invoked.
            locationPermissionCallback = collect
        }
    }

    /**
     * Request the fine location permission (if not already granted), using the rationalization pattern
     */
    private fun requestLocationPermission(): Boolean {
        // Returns true only when the permission is already held; every other path returns false
        // and the caller's work waits for onRequestPermissionsResult under
        // REQUEST_CODE_FINE_LOCATION.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true
        }

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            showLocationPermissionRationale()
            return false
        }

        // When no rationale is due, prefs decides whether a direct request is still allowed;
        // onRequestPermissionsResult records each requested permission in this same prefs object.
        if (prefs.shouldRequestPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_CODE_FINE_LOCATION)
            return false
        }

        // Falls back to the dialog, whose button issues the request.
        showLocationPermissionRationale()

        return false
    }

    /**
     * The dialog is not cancelable, so the user can only leave it through the button, which always
     * issues the fine location request.
     */
    private fun showLocationPermissionRationale() {
        val builder = AlertDialog.Builder(this)

        builder.setMessage(R.string.location_permission_explanation)
        builder.setCancelable(false)

        builder.setPositiveButton(R.string.dialog_got_it) { _, _ ->
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_CODE_FINE_LOCATION)
        }

        builder.show()
    }

    /**
     * PermissionAwareActivity requests are delegated to permissionHelper, which also receives
     * every permission result and each onResume.
     */
    override fun requestPermissions(permissions: Array<String>, requestCode: Int, listener: PermissionListener) {
        permissionHelper.requestPermissions(permissions, requestCode, listener, this)
    }

    private var subscription: Subscription? = null
    private val permissionHelper = PermissionHelper()

    /**
     * The Dagger-injected [NarwhalBridge] instance
     */
    @Inject lateinit var bridge: NarwhalBridge<BridgeModules>

    /**
     * The Dagger-injected [AuthSessionManager]
     */
    @Inject lateinit var authManager: AuthSessionManager

    /**
     * The Dagger-injected [ForexRateCache]
     */
    @Inject lateinit var prefs: ForexRateCache

    /**
     * Dagger-injected [KountIntegration]
     */
    @Inject lateinit var kountIntegration: KountIntegration

    /**
     * Dagger injected [LoggingIntegration]
     */
    @Inject lateinit var loggingIntegration: LoggingIntegration

    /**
     * Saves a Smart Lock credential to remember the user's email address and password.
     *
     * @param email The email address
     * @param password The password
     * @param callback Called when the operation completes with true on success, false otherwise
     */
    override fun saveCredential(email: String, password: String, callback: (Boolean) -> Unit) {
        if (logger.isDebugEnabled) {
            logger.debug("Received new password for $email from Narwhal, updating")
        }

        val smartLockClient = Credentials.getClient(this)

        val builder = Credential.Builder(email)
        builder.setPassword(password)

        // On success the callback gets true. A resolvable failure launches the Smart Lock
        // resolution UI and parks the callback until onActivityResult sees
        // SMART_LOCK_REQUEST_CODE; any other failure, or a failure to launch that UI, reports
        // false at once.
        smartLockClient.save(builder.build()).addOnCompleteListener(object : OnCompleteListener<Void> {
            override fun onComplete(task: Task<Void>) {
                if (task.isSuccessful) {
                    if (logger.isDebugEnabled) {
                        logger.debug("Successfully saved/updated Smart Lock credential for $email")
                    }

                    callback(true)
                    return
                }

                val ex = task.exception
                if (ex is ResolvableApiException) {
                    try {
                        ex.startResolutionForResult(this@NarwhalRootActivity, SMART_LOCK_REQUEST_CODE)
                        // Stored only after the launch succeeded, so a thrown SendIntentException
                        // leaves no parked callback behind.
                        smartLockCallback = callback
                    } catch (ex: IntentSender.SendIntentException) {
                        // ignore, but log
                        if (logger.isErrorEnabled) {
                            logger.error("Failed to send smart lock resolution", ex)
                        }
                        callback(false)
                    }

                } else if (ex != null) {
                    if (logger.isErrorEnabled) {
                        logger.error("Failed to save user credential", ex)
                    }
                    callback(false)
                } else {
                    if (logger.isErrorEnabled) {
                        logger.error("Failed to save user credential")
                    }
                    callback(false)
                }
            }
        })
    }

    /**
     * Loads a credential from Smart Lock / auto fill.
     *
     * The credential may be for a social login provider.
     *
     * @param username The username to use as a hint, if given
     * @param userInteractionAllowed If true, may drop up UI to ask user to select a credential
     * @param callback Called with the loaded credential (or null), and whether it came from the picker UI
     */
    override fun loadCredential(username: String?, userInteractionAllowed: Boolean, callback: (AuthCallbacks.CredentialsResult?, Boolean) -> Unit) {
        val client = Credentials.getClient(this)

        val requestBuilder = CredentialRequest.Builder()
        requestBuilder.setPasswordLoginSupported(true)

        // A successful request returns the stored credential with false for the picker flag. On
        // failure with interaction disallowed and autofill on, null comes back at once; in every
        // other failure a resolvable exception opens the credential picker, answered under
        // CREDENTIAL_PICKER_REQUEST with the flag true, and anything else ends with null and
        // false.
        client.request(requestBuilder.build()).addOnCompleteListener(object : OnCompleteListener<CredentialRequestResponse> {
            override fun onComplete(task: Task<CredentialRequestResponse>) {
                if (task.isSuccessful) {
                    val response = task.result
                    var credentialsResult : AuthCallbacks.CredentialsResult? = null

                    // A successful response without a credential still yields a null result.
                    if (response != null) {
                        val credential = response.credential

                        if (credential != null) {
                            credentialsResult = toSavedCredential(credential)
                        }
                    }

                    callback(credentialsResult, false)
                } else if (!userInteractionAllowed && isAutofillEnabled()) {
                    // not allowed to show user interaction UI and the system has autofill enabled -
                    // assume the user will be presented credentials using a different mechanism
                    callback(null, false)
                }
                else {
                    val exception = task.exception

                    if (exception is ResolvableApiException) {
                        try {
                            exception.startResolutionForResult(this@NarwhalRootActivity, CREDENTIAL_PICKER_REQUEST)
                            credentialPickerCallback = callback
                            // Returning here skips the null callback below; the parked callback is
                            // answered in onActivityResult.
                            return
                        } catch (e: IntentSender.SendIntentException) {
                            // ignore
                            logger.error("Failed to start resolution intent for loading shared creds", e)
                        }
                    }

                    callback(null, false)
                }
            }
        })
    }

    /**
     * Completes sign-in once Narwhal has authenticated the user
     *
     * 1. Hands [authState] to the auth manager
     * 2. Stores the corridor in prefs
     * 3. Registers the push token, if there is one
     *
     * @param authState The auth state supplied by Narwhal
     * @param corridor The corridor of the auth
     * @param callback Called with true once done
     */
    override fun onSignedIn(authState: AuthCallbacks.AuthState, corridor: Corridor, callback: (Boolean) -> Unit) {
        if (logger.isDebugEnabled) {
            logger.debug("Received new auth state from Narwhal. customerId=${authState.customerId}")
        }

        // The session details are built from Narwhal's tokens plus the current instant, then
        // started through authManager, which returns the adapter used for push registration.
        val authDetails = AuthDetails(authState.customerId, authState.accessToken,
                authState.refreshToken, authState.tokenType, Instant.now())
        val adapter = authManager.startSession(authDetails, authState.email, authState.phone,
                authState.signInMethod)

        prefs.saveCorridor(corridor)

        val fcmToken = prefs.pushRegistrationId

        // Registration is attempted only when a token is stored; the callback is invoked right
        // after subscribing without waiting, success is ignored and errors are only logged.
        if (fcmToken.isNotEmpty()) {
            adapter.registerPushToken(fcmToken).subscribe(NoOpAction, FcmRegistrationErrorLogger)
        }

        callback(true)
    }

    /**
     * Informs the host app that the user has signed out
     */
    override fun onSignedOut(callback: (AuthCallbacks.AuthIdentifiers) -> Unit) {
        if (logger.isDebugEnabled) {
            logger.debug("Narwhal reports we are now signed out")
        }

        // Signs out first, then hands Narwhal the logging session and device ids.
        authManager.signOut()

        val sessionId = loggingIntegration.sessionId
        val deviceId = loggingIntegration.deviceId

        callback(AuthCallbacks.AuthIdentifiers(sessionId, deviceId))
    }

    /**
     * Opens the Google hint picker in order to ask the user what email address to
     * pre-fill for login / create account.
     */
    @SuppressLint("RestrictedApi")
    override fun requestEmailHint(purpose: AuthCallbacks.AuthPurpose, callback: (String?) -> Unit) {
        // With system autofill on, no hint picker is shown and the callback gets null straight
        // away.
        if (isAutofillEnabled()) {
            callback(null)
            return
        }

        val apiClient = Credentials.getClient(this)

        val pickerBuilder = HintRequest.Builder()
        val pickerConfigBuilder = CredentialPickerConfig.Builder()
        // The prompt value is chosen from the purpose; the when must stay exhaustive over
        // AuthPurpose to compile as an expression.
        pickerConfigBuilder.setPrompt(when (purpose) {
            AuthCallbacks.AuthPurpose.LOGIN -> 2
            AuthCallbacks.AuthPurpose.SIGNUP -> 3
        })

        pickerConfigBuilder.setShowCancelButton(true)
        pickerBuilder.setHintPickerConfig(pickerConfigBuilder.build())
        pickerBuilder.setEmailAddressIdentifierSupported(true)
        // Restricts the picker to accounts of these three identity providers.
        pickerBuilder.setAccountTypes("https://accounts.google.com",
                "https://login.yahoo.com", // Yahoo
                "https://login.live.com") // Outlook

        val pending = apiClient.getHintPickerIntent(pickerBuilder.build())

        try {
            // The picked hint arrives in onActivityResult under EMAIL_PICKER_REQUEST_CODE, where
            // the credential id, or null when no credential came back, is passed to the callback.
            startIntentSenderForResult(pending.intentSender, EMAIL_PICKER_REQUEST_CODE,
                    null, 0,
                    0, 0, null)
            emailPickerCallback = callback
        } catch (e: IntentSender.SendIntentException) {
            logger.error("Could not start intent for email hint UI", e)
            // continue without email hint
            callback(null)
        }
    }

    override fun pickFile(acceptedTypes: MutableList<String>, callback: (PickedFile?) -> Unit) {
        // Marks a pick as pending on the shared FilePickResult instance; onActivityResult clears
        // the flag before reading the result.
        filePickerCallback = callback
        FilePickResult.instance.isPending = true

        // Goes through this class's startActivityForResult override, so if the picker intent
        // carries an image-capture initial intent the camera permission is asked for first.
        startActivityForResult(FilePicker.createIntent(this, acceptedTypes), REQUEST_FILE_PICKER)
    }

    override fun getDestinationCountries(source: Country): Set<Country> {
        return CountryUtils.destinationsFor(source)
    }

    override fun getSourceCountries(): Set<Country> {
        return CountryUtils.sourceCountries()
    }

    override fun onTransactionSubmitted(transactionId: String, firstTransaction: Boolean, expedited: Boolean, scheduled: Boolean) {
        // customerId is null when there is no current session, and the event is dispatched anyway.
        val customerId = authManager.currentSession()?.details?.customerId

        Dispatcher.dispatch(TransactionEvents.Submitted(this, transactionId, firstTransaction, customerId))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Routes by request code; each handled branch invokes its parked callback at most once and
        // clears it, so a repeated result finds null and does nothing.
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            EMAIL_PICKER_REQUEST_CODE -> {
                val credential = data?.getParcelableExtra<Credential>(Credential.EXTRA_KEY)

                emailPickerCallback?.invoke(credential?.id)
                emailPickerCallback = null
            }

            CREDENTIAL_PICKER_REQUEST -> {
                val credential = data?.getParcelableExtra<Credential>(Credential.EXTRA_KEY)

                // The flag is true here, telling the caller the credential came from user
                // selection; a cancelled picker yields null.
                credentialPickerCallback?.invoke(if (credential != null) toSavedCredential(credential) else null, true)
                credentialPickerCallback = null
            }

            SMART_LOCK_REQUEST_CODE -> {
                // a smart lock save with user resolution has finished; post an event with the outcome
                Dispatcher.dispatch(SmartLockEvents.ResolutionFinished(resultCode == RESULT_OK))

                // RESULT_OK means the user accepted the save; any other result code reports false,
                // both to the event and to the callback.
                smartLockCallback?.invoke(resultCode == RESULT_OK)
                smartLockCallback = null
            }

            REQUEST_FILE_PICKER -> {
                FilePickResult.instance.isPending = false
                // A missing result intent or URI, as on cancel, gives a null file.
                val pickedFile = data?.data?.let { FilePicker.readResult(this, it) }

                filePickerCallback?.invoke(pickedFile)

                filePickerCallback = null
            }

            else -> bridge.onActivityResult(this, requestCode, resultCode, data)
        }
    }

    private fun toSavedCredential(credential: Credential): SavedCredential {
        return SavedCredential(credential)
    }

    private fun hasCameraIntent(intent: Intent): Boolean {
        // The marker extra means the camera permission was already requested for this intent, so
        // no second request is made.
        if (intent.getBooleanExtra("AskedCameraPermissions", false)) {
            return false
        }

        // the image capture intent may be passed as an initial intent,
        // so look for it there and ask for the permission if we don't have it.
        val value = intent.getParcelableArrayExtra("android.intent.extra.INITIAL_INTENTS")
        // Only the chooser's initial intents are examined: a chooser whose INITIAL_INTENTS holds
        // an ACTION_IMAGE_CAPTURE intent returns true, while a bare capture intent without that
        // extra returns false.
        return value?.find { it is Intent && it.action == MediaStore.ACTION_IMAGE_CAPTURE } != null
    }

    /**
     * Credential Result.
     */
    private class SavedCredential(credential: Credential) : AuthCallbacks.CredentialsResult {
        /**
         * Copies id and password at construction; the password is null for credentials stored
         * without one.
         */
        private val email: String = credential.id
        private val password: String? = credential.password

        override fun getPassword(): String? {
            return this.password
        }

        override fun getEmail(): String {
            return this.email
        }
    }

    override fun onResume() {
        super.onResume()

        permissionHelper.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // logger lives in the companion, so it is usable before injection.
        if (logger.isDebugEnabled) {
            logger.debug("${hashCode()}: onCreate with deep link: ${intent.data}")
        }

        setContentView(R.layout.activity_narwhal)

        (application as SoldezoApplication).component.inject(this)

        // Injection above must precede this block because prefs, bridge and loggingIntegration are
        // lateinit. The fragment is added only on a fresh start; after recreation the fragment
        // manager restores it, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            val tx = supportFragmentManager.beginTransaction()
            // The value stored under this key is passed to the fragment along with the logging
            // session and device ids.
            val email = prefs.getString("rm-email")

            tx.add(R.id.main_fragment,
                    bridge.createFragment(email, loggingIntegration.sessionId, loggingIntegration.deviceId))
            tx.commit()

            //check for forex widget intent this should only happen on initial creation of the activity.
            handleForexWidgetIntent()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        if (logger.isDebugEnabled) {
            logger.debug("${hashCode()}: Deep link via new intent: ${intent.data}")
        }

        // Replaces the activity's intent so handleForexWidgetIntent and forwardDeepLink read the
        // new link.
        setIntent(intent)

        handleForexWidgetIntent()

        // If the activity is not yet started, onStart forwards the link instead, so its data
        // reaches the bridge once either way.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            forwardDeepLink()
        }
    }

    override fun onStart() {
        super.onStart()
        // A link that arrived before STARTED (the launch intent, or a new intent) is forwarded now.
        forwardDeepLink()
    }

    override fun onStop() {
        // Drops any live Rx subscription before stopping and clears the field.
        val current = subscription
        if (current != null && !current.isUnsubscribed) {
            current.unsubscribe()
        }

        subscription = null

        super.onStop()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Every requested permission is recorded in prefs, whichever flow asked, before results
        // are dispatched.
        for (permission in permissions) {
            prefs.onPermissionRequested(permission)
        }

        // permissionHelper sees every result, including the location and camera codes handled
        // below.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            REQUEST_CODE_FINE_LOCATION -> {
                // Both parked callbacks run whatever grantResults holds, so the waiting work
                // proceeds even after a denial.
                this.locationPermissionCallback?.invoke()
                this.locationPermissionCallback = null
            }

            REQUEST_CODE_CAMERA_PERMISSION -> {
                this.cameraPermissionCallback?.invoke()
                this.cameraPermissionCallback = null
            }
        }
    }

    private fun forwardDeepLink() {
        if (logger.isDebugEnabled) {
            logger.debug("${hashCode()}: Passing new deep link to Narwhal: ${intent.data}")
        }

        // Runs on every start, including when the intent carries no data.
        bridge.handleDeepLink(intent)

        // deep link has been consumed, clobber it
        val filter = intent.cloneFilter()
        // cloneFilter keeps action, data, type, component and categories but drops extras; with
        // data nulled, a later onStart passes an intent without the link.
        filter.data = null
        intent = filter
    }

    private fun handleForexWidgetIntent() {
        // Only intents whose data has the query parameter source equal to SoldezoWidget are
        // treated as widget launches.
        val uri = intent.data
        // widget launches are handled within the host app
        if (uri != null && uri.getQueryParameter("source") == "SoldezoWidget") {
            val paramCorridor = uri.getQueryParameter("corridor")
            // A missing or undecodable corridor parameter falls back to a corridor of Country.XXX
            // on both sides.
            val corridor = paramCorridor?.let { Corridor.decodeOrNull(it) } ?: Corridor(Country.XXX, Country.XXX)

            if (logger.isDebugEnabled) {
                logger.debug("opened app via forex widget with corridor = $corridor")
            }

            Dispatcher.dispatch(ForexWidgetEvents.Opened(corridor, "examplo://"))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // nothing to save
    }

    /**
     * If Narwhal is attached, forward to narwhal
     */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.main_fragment)

        // The fragment may consume the press; default handling runs when no NarwhalFragment is
        // attached or it returns false.
        if (fragment !is NarwhalFragment || fragment.onBackPressed() == false) {
            super.onBackPressed()
        }
    }

    /**
     * Determines whether the auto-fill api is enabled
     */
    private fun isAutofillEnabled(): Boolean {
        // AutofillManager exists from API 26; older devices, and a null service, count as
        // disabled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false
        }

        return getSystemService(AutofillManager::class.java)?.isEnabled ?: false
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(BaseContextWrapper.wrap(newBase))
    }

    companion object {
        /**
         * Logger for this activity
         */
        private val logger = Logger.forClass(NarwhalRootActivity::class)

        /**
         * Codes must stay distinct from each other and from any the bridge uses, because the
         * result handlers route on them alone and unmatched codes go to the bridge.
         */
        private const val SMART_LOCK_REQUEST_CODE = 5001
        private const val CREDENTIAL_PICKER_REQUEST = 5002
        private const val EMAIL_PICKER_REQUEST_CODE = 5003
        private const val REQUEST_CODE_FINE_LOCATION = 5004
        private const val REQUEST_FILE_PICKER = 5005
        private const val REQUEST_CODE_CAMERA_PERMISSION = 5006
    }

    /**
     * Each pending callback holds one caller at a time: it is set when a flow starts, invoked once
     * from a result handler and reset to null, and a second request before the result replaces the
     * first.
     */
    private var emailPickerCallback: ((String?) -> Unit)? = null
    private var credentialPickerCallback: ((AuthCallbacks.CredentialsResult?, Boolean) -> Unit)? = null
    private var smartLockCallback : ((Boolean) -> Unit)? = null
    private var filePickerCallback: ((PickedFile?) -> Unit)? = null
    private var locationPermissionCallback: (() -> Unit)? = null
    private var cameraPermissionCallback: (() -> Unit)? = null

    /**
     * Singleton no-op success handler for the push registration subscription.
     */
    private object NoOpAction : Action0 {
        override fun call() {
            // no-op
        }
    }

    /**
     * Logs push registration failures; nothing else is done with the error.
     */
    private object FcmRegistrationErrorLogger : Action1<Throwable> {
        override fun call(t: Throwable) {
            logger.error("Failed to register FCM token with Examplo servers - will retry later",
                    t)
        }

    }
}
