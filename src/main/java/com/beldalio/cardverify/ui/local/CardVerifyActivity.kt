package com.beldalio.cardverify.ui.local

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment

import com.beldalio.cardverify.ui.base.BaseCardVerifyFlow
import com.beldalio.cardverify.ui.base.CardVerifyBaseActivity
import com.beldalio.cardverify.ui.base.SavedFrame
import com.beldalio.cardverify.ui.local.result.CompletionLoopListener
import com.beldalio.cardverify.ui.local.result.CompletionLoopResult
import com.beldalio.cardverify.ui.local.result.InvalidReason
import com.soldezo.androidapp.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import mdi.sdk.CardIssuer
import mdi.sdk.CardVerifyConfig
import mdi.sdk.CardVerifyScreen
import mdi.sdk.ScanStateTracker
import mdi.sdk.ValidationDetailItems
import mdi.sdk.ValidationDetails
import mdi.sdk.ViewUtils

/**
 * An activity that scans a card, verifies it and returns the result to the caller.
 */
@Keep
@Suppress("LargeClass", "TooManyFunctions")
open class CardVerifyActivity : CardVerifyBaseActivity(), CardVerifyScreen {

    @Keep
    companion object {
        /**
         * Callers compare their requestCode against this value through isVerifyResult, so it must
         * not collide with request codes the host app uses.
         */
        private const val REQUEST_CODE = 0x5400

        /**
         * Cancel reasons are negative so they cannot be confused with a real code, and they must
         * stay distinct because parseVerifyResult matches them by equality. Changing a value
         * breaks callers built against the old one.
         */
        const val CANCELED_REASON_USER = -1
        const val CANCELED_REASON_CAMERA_ERROR = -2
        const val CANCELED_REASON_ANALYZER_FAILURE = -3
        const val CANCELED_REASON_ENTER_MANUALLY = -4
        const val CANCELED_REASON_MISSING_CARD = -5

        /**
         * These keys are the contract between buildIntent and the lazy properties below; renaming
         * one on only one side makes the activity fall back to its default.
         */
        const val PARAM_CARD_IIN = "cardIin"
        const val PARAM_CARD_LAST_FOUR = "cardLastFour"
        const val PARAM_ENABLE_ENTER_MANUALLY = "enableEnterManually"
        const val PARAM_ENABLE_MISSING_CARD = "missingCard"
        const val PARAM_ENABLE_NAME_EXTRACTION = "enableNameExtraction"
        const val PARAM_ENABLE_EXPIRY_EXTRACTION = "enableExpiryExtraction"

        const val RESULT_CARD_PAN = "cardPan"
        const val RESULT_CARD_NAME = "cardName"
        const val RESULT_CARD_EXPIRY_MONTH = "cardExpiryMonth"
        const val RESULT_CARD_EXPIRY_YEAR = "cardExpiryYear"
        const val RESULT_CARD_IS_VALID = "cardIsValid"
        const val RESULT_CARD_VALIDATION_FAILURE_REASON = "cardValidationFailureReason"
        const val RESULT_CARD_VALIDATION_DETAILS = "cardValidationDetails"

        const val RESULT_CANCELED_REASON = "canceledReason"

        /**
         * Launch the card verification activity. The result is retrieved using
         * [parseVerifyResult].
         *
         * @param activity The activity starting the activity
         * @see parseVerifyResult
         */
        @JvmStatic
        @JvmOverloads
        fun start(
            activity: Activity,
            iin: String? = null,
            lastFour: String? = null,
            enableEnterCardManually: Boolean = true,
            enableMissingCard: Boolean = true,
            enableNameExtraction: Boolean = false,
            enableExpiryExtraction: Boolean = false
        ) {
            activity.startActivityForResult(
                buildIntent(
                    activity,
                    iin,
                    lastFour,
                    enableEnterCardManually,
                    enableMissingCard,
                    enableNameExtraction,
                    enableExpiryExtraction
                ),
                REQUEST_CODE
            )
        }

        /**
         * Launch the card verification activity. The result is retrieved using
         * [parseVerifyResult].
         *
         * @param fragment The fragment starting the activity
         * @see parseVerifyResult
         */
        @JvmStatic
        @JvmOverloads
        fun start(
            fragment: Fragment,
            iin: String? = null,
            lastFour: String? = null,
            enableEnterCardManually: Boolean = true,
            enableMissingCard: Boolean = true,
            enableNameExtraction: Boolean = false,
            enableExpiryExtraction: Boolean = false
        ) {
            // If the fragment is not attached it has no context, and the activity is silently not
            // started, with no result delivered.
            fragment.context?.let { context ->
                fragment.startActivityForResult(
                    buildIntent(
                        context,
                        iin,
                        lastFour,
                        enableEnterCardManually,
                        enableMissingCard,
                        enableNameExtraction,
                        enableExpiryExtraction
                    ),
                    REQUEST_CODE
                )
            }
        }

        /**
         * Prepare to scan a card.
         */
        @JvmStatic
        fun prepareScan(
            context: Context,
            apiKey: String,
            initializeNameAndExpiryExtraction: Boolean,
            forImmediateUse: Boolean,
            onPrepared: () -> Unit
        ): DisposableHandle = GlobalScope.launch {
            // Preparation runs in GlobalScope, and onPrepared is called through
            // invokeOnCompletion once that job finishes.
            BaseCardVerifyFlow.prepareScan(
                context,
                apiKey,
                initializeNameAndExpiryExtraction,
                forImmediateUse
            )
        }.invokeOnCompletion { onPrepared() }

        @JvmStatic
        fun warmUp(
            context: Context,
            apiKey: String,
            initializeNameAndExpiryExtraction: Boolean,
            forImmediateUse: Boolean = false,
        ) {
            // Same as prepareScan with an empty completion callback, for callers that only want to
            // start loading early.
            prepareScan(context, apiKey, initializeNameAndExpiryExtraction, forImmediateUse) { }
        }

        /**
         * Create an intent that, when fired, will start the verification activity.
         */
        @JvmStatic
        @JvmOverloads
        fun buildIntent(
            context: Context,
            iin: String? = null,
            lastFour: String? = null,
            enableEnterCardManually: Boolean = true,
            enableMissingCard: Boolean = true,
            enableNameExtraction: Boolean = false,
            enableExpiryExtraction: Boolean = false
        ): Intent {
            // Called before the intent is built so that setup happens whether the caller uses
            // start or builds the intent itself.
            CardVerifyConfig.m(false)

            // The IIN and last four are only added when non-null, so the activity can tell "not
            // given" from an empty value.
            return Intent(context, CardVerifyActivity::class.java)
                .putExtra(PARAM_ENABLE_ENTER_MANUALLY, enableEnterCardManually)
                .putExtra(PARAM_ENABLE_MISSING_CARD, enableMissingCard)
                .putExtra(PARAM_ENABLE_NAME_EXTRACTION, enableNameExtraction)
                .putExtra(PARAM_ENABLE_EXPIRY_EXTRACTION, enableExpiryExtraction)
                .apply { iin?.let { putExtra(PARAM_CARD_IIN, it) } }
                .apply { lastFour?.let { putExtra(PARAM_CARD_LAST_FOUR, it) } }
        }

        /**
         * Parse the result of the intent.
         *
         * @param resultCode The result code received in `onActivityResult`.
         * @param data The data received in `onActivityResult`.
         * @param handler Receives the parsed result.
         */
        @JvmStatic
        fun parseVerifyResult(resultCode: Int, data: Intent?, handler: CardVerifyActivityResultHandler) {
            // Only RESULT_OK with a non-null intent is treated as a scan; RESULT_OK without data
            // falls through and no handler method is called.
            if (resultCode == Activity.RESULT_OK && data != null) {
                val pan = data.getStringExtra(RESULT_CARD_PAN)
                val name = data.getStringExtra(RESULT_CARD_NAME)
                val expiryMonth = data.getStringExtra(RESULT_CARD_EXPIRY_MONTH)
                val expiryYear = data.getStringExtra(RESULT_CARD_EXPIRY_YEAR)
                val isValid = data.getBooleanExtra(RESULT_CARD_IS_VALID, false)
                val invalidReason = data.getStringExtra(RESULT_CARD_VALIDATION_FAILURE_REASON)
                val details = data.getStringExtra(RESULT_CARD_VALIDATION_DETAILS)

                // A success result without a PAN is reported as an unknown cancellation, so
                // callers never receive cardScanned with a null PAN.
                pan?.let { handler.cardScanned(pan, name, expiryMonth, expiryYear, isValid, invalidReason, details) }
                    ?: handler.canceledUnknown()
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A canceled result whose reason is absent or matches none of the known codes
                // calls no handler at all, so callers should not rely on exactly one callback per
                // result.
                when {
                    isUserCanceled(data) -> handler.userCanceled()
                    isUserMissingCard(data) -> handler.userMissingCard()
                    isCameraError(data) -> handler.cameraError()
                    isAnalyzerFailure(data) -> handler.analyzerFailure()
                    isEnterCardManually(data) -> handler.enterManually()
                }
            }
        }

        /**
         * Check if the verification flow ready to scan.
         *
         * @return `true` if the user can immediately scan a card.
         */
        @JvmStatic
        fun isScanReady(): Boolean = BaseCardVerifyFlow.isScanReady()

        /**
         * Check if the device is supported by the scanner.
         *
         * @param context An application or activity context.
         * @return `true` if the device is supported, `false` if the device is not supported.
         */
        @JvmStatic
        fun isSupported(context: Context) = BaseCardVerifyFlow.isSupported(context)

        /**
         * Check if a result code matches the request code for card verification. This is used
         * to parse the activity result in the calling application.
         *
         * @param requestCode The request code received in `onActivityResult`.
         * @return `true` if this activity result contains a result for card verification.
         */
        @JvmStatic
        fun isVerifyResult(requestCode: Int): Boolean = REQUEST_CODE == requestCode

        /**
         * Check if the user canceled this activity.
         *
         * @param data The data received in `onActivityResult`.
         * @return `true` if the activity was canceled because the user canceled it
         */
        private fun isUserCanceled(data: Intent?) = getCanceledReason(data) == CANCELED_REASON_USER

        /**
         * Check if the user canceled this activity because they are missing a card.
         *
         * @param data The data received in `onActivityResult`.
         * @return `true` if the activity was canceled because the user is missing a card
         */
        private fun isUserMissingCard(data: Intent?) = getCanceledReason(data) == CANCELED_REASON_MISSING_CARD

        /**
         * Check if the user chose to enter the card manually.
         *
         * @param data The data received in `onActivityResult`.
         * @return `true` if the activity was canceled because the user chose to enter the card manually.
         */
        private fun isEnterCardManually(data: Intent?) = getCanceledReason(data) == CANCELED_REASON_ENTER_MANUALLY

        /**
         * Check if the user canceled this activity because of a camera error.
         *
         * @param data The data received in `onActivityResult`.
         * @return `true` if the activity was canceled because of a camera error.
         */
        private fun isCameraError(data: Intent?) = getCanceledReason(data) == CANCELED_REASON_CAMERA_ERROR

        /**
         * Check if the user canceled this activity because of an analyzer failure.
         *
         * @param data The data received in `onActivityResult`.
         * @return `true` if the activity was canceled because of an analyzer failure.
         */
        private fun isAnalyzerFailure(data: Intent?) = getCanceledReason(data) == CANCELED_REASON_ANALYZER_FAILURE

        /**
         * Get the reason the user canceled the activity.
         *
         * @param data The data received in `onActivityResult`.
         * @return The canceled reason code, or [Int.MIN_VALUE] if none was given.
         */
        private fun getCanceledReason(data: Intent?) =
            data?.getIntExtra(RESULT_CANCELED_REASON, Int.MIN_VALUE) ?: Int.MIN_VALUE
    }

    /**
     * Read lazily because the intent is not available until the activity is created; the IIN and
     * last four are absent when buildIntent was given null.
     */
    override val cardIin: String? by lazy { this.intent.getStringExtra(PARAM_CARD_IIN) }
    override val cardLastFour: String? by lazy { this.intent.getStringExtra(PARAM_CARD_LAST_FOUR) }

    /**
     * Defaults here must match the defaults in buildIntent and start, so an intent built elsewhere
     * without the extra behaves the same as one built with default arguments.
     */
    override val enableEnterCardManually: Boolean by lazy {
        this.intent.getBooleanExtra(PARAM_ENABLE_ENTER_MANUALLY, true)
    }

    override val enableMissingCard: Boolean by lazy {
        this.intent.getBooleanExtra(PARAM_ENABLE_MISSING_CARD, true)
    }

    override val enableNameExtraction: Boolean by lazy {
        this.intent.getBooleanExtra(PARAM_ENABLE_NAME_EXTRACTION, false)
    }

    override val enableExpiryExtraction: Boolean by lazy {
        this.intent.getBooleanExtra(PARAM_ENABLE_EXPIRY_EXTRACTION, false)
    }

    /**
     * Built lazily so it reads the intent-derived options only after the activity exists; it
     * receives this activity as both lifecycle owner and display state listener.
     */
    override val scanFlow: CardVerifyFlow by lazy {
        CardVerifyFlow(
            requiredIin = cardIin,
            requiredLastFour = cardLastFour,
            enableNameExtraction = enableNameExtraction,
            enableExpiryExtraction = enableExpiryExtraction,
            scanResultListener = this,
            scanErrorListener = this
        )
    }

    override val resultListener = object : CardVerifyResultListener {
        override fun cardScanned(
            pan: String?,
            frames: Collection<SavedFrame>,
            isFastDevice: Boolean
        ) {
            // The PAN is stored before the completion loop starts because the loop's result does
            // not carry it and onCompletionLoopDone reads it back from here.
            scanPan = pan
            this@CardVerifyActivity.launch(Dispatchers.Default) {
                scanFlow.launchCompletionLoop(
                    pan = pan,
                    context = this@CardVerifyActivity,
                    verifyResultListener = completionLoopListener,
                    savedFrames = frames,
                    isFastDevice = isFastDevice,
                    coroutineScope = this@CardVerifyActivity,
                )
            }
        }

        // Each cancel path sets only the result; closing the activity is left to the base flow
        // that calls these methods.
        override fun enterManually() {
            setResult(
                Activity.RESULT_CANCELED,
                Intent().putExtra(RESULT_CANCELED_REASON, CANCELED_REASON_ENTER_MANUALLY)
            )
        }

        override fun userCanceled() {
            setResult(
                Activity.RESULT_CANCELED,
                Intent().putExtra(RESULT_CANCELED_REASON, CANCELED_REASON_USER)
            )
        }

        override fun userMissingCard() {
            setResult(
                Activity.RESULT_CANCELED,
                Intent().putExtra(RESULT_CANCELED_REASON, CANCELED_REASON_MISSING_CARD)
            )
        }

        override fun cameraError(throwable: Throwable?) {
            setResult(
                Activity.RESULT_CANCELED,
                Intent().putExtra(RESULT_CANCELED_REASON, CANCELED_REASON_CAMERA_ERROR)
            )
        }

        override fun analyzerFailure(throwable: Throwable?) {
            setResult(
                Activity.RESULT_CANCELED,
                Intent().putExtra(RESULT_CANCELED_REASON, CANCELED_REASON_ANALYZER_FAILURE)
            )
        }

        override fun cardVerificationComplete(
            scanResult: CardVerifyActivityResult,
            cardIsValid: Boolean,
            invalidReason: InvalidReason?,
            validationResultDetails: String?,
        ) {
            // The failure reason is sent as the simple class name of the InvalidReason, or null
            // when the card is valid, so callers receive a string rather than the object.
            val result = Intent()
                .putExtra(RESULT_CARD_PAN, scanResult.pan)
                .putExtra(RESULT_CARD_NAME, scanResult.legalName)
                .putExtra(RESULT_CARD_EXPIRY_MONTH, scanResult.expiryMonth)
                .putExtra(RESULT_CARD_EXPIRY_YEAR, scanResult.expiryYear)
                .putExtra(RESULT_CARD_IS_VALID, cardIsValid)
                .putExtra(RESULT_CARD_VALIDATION_FAILURE_REASON, invalidReason?.javaClass?.simpleName)
                .putExtra(RESULT_CARD_VALIDATION_DETAILS, validationResultDetails)

            setResult(RESULT_OK, result)
        }
    }

    private var scanPan: String? = null

    open val completionLoopListener: CompletionLoopListener = object : CompletionLoopListener {
        // Runs on Dispatchers.Main so the result is set and the scanner is
        // closed from that context rather than the loop's.
        override suspend fun onCompletionLoopDone(result: CompletionLoopResult) {
            this@CardVerifyActivity.launch(Dispatchers.Main) {
                scanStat.track("card_scanned")

                // The result is set before closeScanner so the caller receives it when the
                // activity finishes. The PAN comes from the initial scan, not the completion loop,
                // and the details are a JSON string of the detection results.
                resultListener.cardVerificationComplete(
                    CardVerifyActivityResult(
                        scanPan,
                        null,
                        result.expiryMonth,
                        result.expiryYear,
                        CardIssuer.fromPan(scanPan).displayName,
                        null,
                        result.name
                    ),
                    result.cardIsValid,
                    result.cardInvalidReason,
                    CardVerifyConfig.json.encodeToString(
                        ValidationDetails.serializer(),
                        ValidationDetails(
                            null,
                            result.objectDetectResults
                                .map { ValidationDetailItems.fromCardDetect(it) },
                            result.bobResults
                                .map { ValidationDetailItems.fromOcr(it) },
                        )
                    )
                )

                closeScanner()
            }
        }
    }

    /**
     * The processing views are appended after the base components so they sit above the camera
     * preview and cover it while processing.
     */
    override fun addUiComponents() {
        super.addUiComponents()
        appendUiComponents(processingOverlayView, processingSpinnerView, processingTextView)
    }

    /**
     * The base class handles its own views first; this override only toggles the processing
     * overlay, spinner and text together.
     */
    override fun displayState(newState: ScanStateTracker.State, previousState: ScanStateTracker.State?) {
        super.displayState(newState, previousState)

        when (newState) {
            is ScanStateTracker.State.WrongCard,
            ScanStateTracker.State.Found,
            ScanStateTracker.State.Searching,
            ScanStateTracker.State.Initializing -> {
                // In every state other than Finished the processing views are changed together by
                // ViewUtils.hide, so they always switch as one group.
                ViewUtils.hide(processingOverlayView)
                ViewUtils.hide(processingSpinnerView)
                ViewUtils.hide(processingTextView)
            }
            is ScanStateTracker.State.Finished -> {
                ViewUtils.show(processingOverlayView)
                ViewUtils.show(processingSpinnerView)
                ViewUtils.show(processingTextView)
            }
        }
    }

    open val processingOverlayView by lazy { View(this) }

    /**
     * The overlay fills the parent so it blocks the whole screen during processing.
     */
    open fun setupProcessingOverlayViewConstraints() {
        processingOverlayView.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )

        constrainToParent(processingOverlayView)
    }

    open fun setupProcessingOverlayViewUi() {
        processingOverlayView.setBackgroundColor(ViewUtils.getColor(this, R.color.cardverify_processing_background))
    }

    open val processingSpinnerView by lazy { ProgressBar(this) }

    open fun setupProcessingSpinnerViewConstraints() {
        processingSpinnerView.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
        )

        constrainToParent(processingSpinnerView)
    }

    open val processingTextView by lazy { TextView(this) }

    open fun setupProcessingTextViewConstraints() {
        processingTextView.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )

        // The constraint set is cloned from the current layout and applied back, so constraints
        // already set for other views are kept.
        ConstraintSet().apply {
            clone(layout)

            // place the text under the spinner
            connect(processingTextView.id, ConstraintSet.TOP, processingSpinnerView.id, ConstraintSet.BOTTOM)
            connect(processingTextView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(processingTextView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

            applyTo(layout)
        }
    }

    open fun setupProcessingTextViewUi() {
        processingTextView.text = getString(R.string.cardverify_processing)
        ViewUtils.setTextSize(processingTextView, R.dimen.cardverify_processing_text_size)
        processingTextView.setTextColor(ViewUtils.getColor(this, R.color.cardverify_processing_text))
        processingTextView.gravity = Gravity.CENTER
    }

    /**
     * The spinner has no UI setup of its own; it keeps the default ProgressBar look.
     */
    override fun setupUiComponents() {
        super.setupUiComponents()
        setupProcessingOverlayViewUi()
        setupProcessingTextViewUi()
    }

    /**
     * The spinner must be constrained before the text, because the text is anchored below the
     * spinner's id.
     */
    override fun setupUiConstraints() {
        super.setupUiConstraints()
        setupProcessingOverlayViewConstraints()
        setupProcessingSpinnerViewConstraints()
        setupProcessingTextViewConstraints()
    }
}
