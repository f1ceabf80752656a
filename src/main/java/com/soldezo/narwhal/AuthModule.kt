/*
 * Exposes authentication helpers to React Native JavaScript under the module name SoldezoAuth.
 * Most methods post work to the main thread and hand it to the current activity, cast to
 * AuthCallbacks; that activity's completion callbacks then settle the JS promise with values
 * converted by AuthConverters. SMS code retrieval goes through the Play services SMS retriever and
 * a one-shot broadcast receiver. Proof-of-work solving runs on one shared background thread.
 */
package com.soldezo.narwhal

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.soldezo.datatypes.Corridor
import hardlock.proofofwork.solver.Encoder
import hardlock.proofofwork.solver.ProofOfWorkSolver
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.Date
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

@Suppress("unused")
class AuthModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    private val _context: ReactApplicationContext = reactContext
    /**
     * Re-read on every access, so it reflects whichever activity is current when a posted block
     * runs; it is null when no activity is attached, and the safe calls below then skip the
     * request.
     */
    private val _callbacks: AuthCallbacks?
        get() = _context.currentActivity as AuthCallbacks?
    private val _uiHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Parsed challenge: difficulty and hash feed the solver, and original keeps the map it was
     * built from.
     */
    data class ProofOfWorkChallenge(val difficulty: Int, val expiration: Date, val hash: String, val original: ReadableMap)
    /**
     * Pairs the solver's two nonces with their challenge so the whole result can be converted back
     * for JS in one step.
     */
    data class ProofOfWorkSolution(val challenge: ProofOfWorkChallenge, val nonce1: String, val nonce2: String)

    private companion object {
        private val LOG: Logger = LoggerFactory.getLogger(AuthModule::class.java)
        // Finds the first run of six or more digits, e.g. "code 1234567 expires" yields "1234567";
        // shorter runs never match.
        private val SMS_CODE_REGEX: Regex by lazy { Regex("[0-9]{6,}") }
        // One thread shared by every module instance, so concurrent solve requests queue and run
        // one at a time at background priority.
        private val HARDLOCK_EXECUTOR: ExecutorService = Executors.newFixedThreadPool(1, HardlockThreadFactory)
        // Encoder handed to the solver: it decodes URL-safe Base64 and encodes URL-safe with no
        // padding or line breaks, e.g. two bytes give three characters instead of four ending in
        // "=".
        val BASE64_ENCODER = object: Encoder {
            override fun decode(input: String) = Base64.decode(input, Base64.URL_SAFE)
            override fun encode(input: ByteArray) = Base64.encodeToString(input, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        }
    }

    @ReactMethod
    fun clearAuthState(promise: Promise) {
        _uiHandler.post {
            // Resolves with the identifiers the activity reports on sign-out, converted for JS.
            _callbacks?.onSignedOut {
                promise.resolve(AuthConverters.fromIdentifiers(it))
            }
        }
    }

    @ReactMethod
    fun getEmailHint(purpose: String, promise: Promise) {
        _uiHandler.post {
            // The JS purpose string is mapped to an email-hint purpose before the request, and the
            // hint is resolved as the activity returns it.
            _callbacks?.requestEmailHint(AuthConverters.toEmailHintPurpose(purpose)) { hint ->
                promise.resolve(hint)
            }
        }
    }

    @ReactMethod
    fun hasSharedCredentials(email: String?, promise: Promise) {
        // Not supported on Android; always resolves with true.
        promise.resolve(true)
    }

    @ReactMethod
    fun registerSharedCredentials(email: String, password: String, promise: Promise) {
        _uiHandler.post {
            // The boolean from the activity chooses between resolving with no value and rejecting.
            _callbacks?.saveCredential(email, password) { didSave: Boolean ->
                if (didSave) {
                    promise.resolve(null)
                } else {
                    promise.reject("E_NATIVE_AUTH_ERROR", "Failed to save credentials!")
                }
            }
        }

    }

    @ReactMethod
    fun retrieveMfaCode(promise: Promise) {
        _uiHandler.post {
            val applicationContext = _context.applicationContext
            // startSmsRetriever only arms the retriever; the message arrives later as a broadcast,
            // so the receiver is registered only once the task succeeds.
            SmsRetriever.getClient(applicationContext.applicationContext).startSmsRetriever().apply {
                addOnSuccessListener {
                    // Registered with the retriever's send permission, so only senders holding it
                    // can deliver this action.
                    applicationContext.registerReceiver(object : BroadcastReceiver() {
                        override fun onReceive(context: Context, intent: Intent) {
                            val extras = intent.extras
                            val status = (extras?.get(SmsRetriever.EXTRA_STATUS) as? Status)
                            // A missing status, or any code other than success or timeout, falls
                            // to the error branch; every non-success path yields null.
                            val smsCode = when (status?.statusCode) {
                                CommonStatusCodes.SUCCESS -> {
                                    run messageExtra@ {
                                        val msg = intent.extras?.getString(SmsRetriever.EXTRA_SMS_MESSAGE)
                                        LOG.debug("Retrieved SMS message")
                                        // Null when the message is absent or has no run of six
                                        // digits.
                                        return@messageExtra msg?.let { SMS_CODE_REGEX.find(it)?.value }?.also { LOG.debug("Extracted 2FA code") }
                                    }
                                }
                                CommonStatusCodes.TIMEOUT -> {
                                    LOG.warn("Timed out waiting for an SMS with MFA code")
                                    null
                                }
                                else -> {
                                    LOG.error("Failed waiting for SMS with status code ${status?.statusCode}")
                                    null
                                }
                            }

                            // Failures resolve rather than reject, so JS sees null for any missing
                            // code; the receiver then unregisters itself so a later broadcast
                            // cannot reach it again.
                            promise.resolve(smsCode)
                            context.unregisterReceiver(this)
                        }
                    }, IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION), SmsRetriever.SEND_PERMISSION, null)
                }
                addOnFailureListener {
                    LOG.error("Failed to set up SMS retriever task")
                    // A setup failure also resolves with null, matching the receive path.
                    promise.resolve(null)
                }
            }
        }
    }

    @ReactMethod
    fun retrieveSharedCredentials(email: String?, requestPassword: Boolean, promise: Promise) {
        _uiHandler.post {
            _callbacks?.loadCredential(email, requestPassword) { credentials, fromPicker ->
                promise.resolve(AuthConverters.fromCredentials(credentials, fromPicker))
            }
        }
    }

    @ReactMethod
    fun solveProofOfWork(challengeMap: ReadableMap, promise: Promise) {
        // Runs off the main and calling threads on the hardlock executor; the conversion happens
        // here too, so a malformed map reaches the catch below.
        HARDLOCK_EXECUTOR.execute {
            try {
                val challenge: ProofOfWorkChallenge = AuthConverters.toProofOfWorkChallenge(challengeMap)
                val solution: Pair<String, String> = ProofOfWorkSolver(challenge.difficulty, BASE64_ENCODER).solve(challenge.hash)
                val finalSolution = ProofOfWorkSolution(challenge, solution.first, solution.second)

                promise.resolve(AuthConverters.fromProofOfWorkSolution(finalSolution))
            } catch (e: Exception) {
                // A challenge that fails conversion, or a solver error, rejects the promise.
                promise.reject("E_NATIVE_AUTH_ERROR", e)
            }
        }
    }

    @ReactMethod
    fun updateAuthState(authState: ReadableMap, corridor: String, promise: Promise) {
        _uiHandler.post {
            // The corridor string is parsed before the callback, and the success flag chooses
            // between resolving with null and rejecting.
            _callbacks?.onSignedIn(AuthConverters.toAuthState(authState), Corridor.fromString(corridor)) { success ->
                if (success) {
                    promise.resolve(null)
                } else {
                    promise.reject("E_NATIVE_AUTH_ERROR", "Failed to sign-in!")
                }
            }
        }
    }

    override fun getName(): String {
        // JavaScript looks the module up by this name, so renaming it breaks callers.
        return "SoldezoAuth"
    }
}
