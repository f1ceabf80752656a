/*
 * Builds the scan screen in code on a ConstraintLayout, opens the camera and runs the subclass's
 * flow over its frames, with the activity as coroutine scope, result listener and error listener.
 * The flow calls back from its default-dispatcher coroutine, so each callback is relaunched on the
 * main dispatcher before it touches views or the result listener. Each user action and each
 * failure first tells the result listener; closeScanner then stops the flow and the camera and
 * finishes. onDestroy repeats the stop and cancels the scope.
 */
package com.beldalio.cardverify.ui.base

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.soldezo.androidapp.R

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import mdi.sdk.AnalyzerLoopErrorListener
import mdi.sdk.CameraAdapter
import mdi.sdk.ScanResultListener
import mdi.sdk.ScanStateTracker
import mdi.sdk.StatTracker
import mdi.sdk.ViewUtils

/**
 * The scan screen: the camera preview with instructions, close, enter-manually and missing-card
 * buttons. It runs the subclass's [scanFlow] over the camera's frames, shows the scan state through
 * [displayState] and tells each outcome to the subclass's [resultListener].
 */
abstract class CardVerifyBaseActivity :
    AppCompatActivity(), CoroutineScope, ScanResultListener, AnalyzerLoopErrorListener {

    abstract val cardIin: String?
    abstract val cardLastFour: String?
    abstract val enableEnterCardManually: Boolean
    abstract val enableMissingCard: Boolean
    abstract val enableNameExtraction: Boolean
    abstract val enableExpiryExtraction: Boolean
    /**
     * Read in onCreate, onDestroy and closeScanner, so it must give the same object each time for
     * cancelFlow to reach the flow that was started.
     */
    abstract val scanFlow: BaseCardVerifyFlow
    abstract val resultListener: BaseCardVerifyResultListener

    /**
     * SupervisorJob keeps one failing launch from canceling the others; Dispatchers.Main runs the
     * relaunched callbacks on the UI thread.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main

    val scanStat = StatTracker()

    /**
     * The views are lazy, so they are made on first use in onCreate, once the activity can serve
     * as their context.
     */
    val layout: ConstraintLayout by lazy { ConstraintLayout(this) }

    private val camera by lazy { CameraAdapter(this) }
    val instructionsTextView by lazy { TextView(this) }
    val closeButton by lazy { Button(this) }
    val enterManuallyButton by lazy { Button(this) }
    val missingCardButton by lazy { Button(this) }

    private var scanState: ScanStateTracker.State? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layout)
        // Order matters: adding the views assigns the ids that setupUiConstraints refers to.
        addUiComponents()
        setupUiComponents()
        setupUiConstraints()
        // Shows the instructions before the camera opens; the previous state passed along is null.
        changeScanState(ScanStateTracker.State.Initializing)

        // open returns the frame flow; if it throws, the camera error is reported and the screen
        // closes without starting the scan.
        val frames = try {
            camera.open()
        } catch (t: Exception) {
            resultListener.cameraError(t)
            closeScanner()
            return
        }
        // The scan job is launched in the activity's scope, so cancel in onDestroy also ends it.
        scanFlow.startFlow(this, frames, this)
    }

    /**
     * After closeScanner's finish these calls run a second time.
     */
    override fun onDestroy() {
        scanFlow.cancelFlow()
        camera.close()
        cancel()
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back is handled like the close button.
        resultListener.userCanceled()
        closeScanner()
    }

    open fun addUiComponents() {
        appendUiComponents(
            camera.previewView,
            instructionsTextView,
            closeButton,
            enterManuallyButton,
            missingCardButton
        )
    }

    /** Gives each view an id and adds it to the layout, above the views already there. */
    fun appendUiComponents(vararg components: View) {
        // Views added later are drawn above earlier ones, so the preview, added first, sits under
        // the controls.
        components.forEach {
            it.id = View.generateViewId()
            layout.addView(it)
        }
    }

    open fun setupUiComponents() {
        instructionsTextView.setTextColor(ViewUtils.getColor(this, R.color.cardverify_instructions))
        closeButton.setText(R.string.cardverify_close)
        closeButton.setOnClickListener {
            resultListener.userCanceled()
            closeScanner()
        }
        enterManuallyButton.setText(R.string.cardverify_enter_manually)
        enterManuallyButton.setOnClickListener {
            resultListener.enterManually()
            closeScanner()
        }
        missingCardButton.setText(R.string.cardverify_missing_card)
        missingCardButton.setOnClickListener {
            resultListener.userMissingCard()
            closeScanner()
        }
        if (!enableEnterCardManually) ViewUtils.hide(enterManuallyButton)
        if (!enableMissingCard) ViewUtils.hide(missingCardButton)
    }

    open fun setupUiConstraints() {
        // MATCH_PARENT size plus all four sides pinned makes the preview fill the screen.
        camera.previewView.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        constrainToParent(camera.previewView)

        ConstraintSet().apply {
            // Cloning keeps the constraints already set, such as the preview's, because applyTo
            // replaces the layout's constraints with this set.
            clone(layout)
            connect(closeButton.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(closeButton.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(instructionsTextView.id, ConstraintSet.TOP, closeButton.id, ConstraintSet.BOTTOM)
            // The missing-card button sits at the bottom edge and the enter-manually button just
            // above it.
            connect(missingCardButton.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            connect(enterManuallyButton.id, ConstraintSet.BOTTOM, missingCardButton.id, ConstraintSet.TOP)
            listOf(instructionsTextView, enterManuallyButton, missingCardButton).forEach {
                connect(it.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                connect(it.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            }
            applyTo(layout)
        }
    }

    /** Pins the view's four sides to the layout's. */
    fun constrainToParent(view: View) {
        ConstraintSet().apply {
            clone(layout)
            connect(view.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(view.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            connect(view.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(view.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            applyTo(layout)
        }
    }

    /**
     * WrongCard is matched by type, Found and Finished by equality; every other state,
     * Initializing among them, shows the instructions.
     */
    open fun displayState(newState: ScanStateTracker.State, previousState: ScanStateTracker.State?) {
        instructionsTextView.setText(
            when (newState) {
                is ScanStateTracker.State.WrongCard -> R.string.cardverify_wrong_card
                ScanStateTracker.State.Found, ScanStateTracker.State.Finished -> R.string.cardverify_card_found
                else -> R.string.cardverify_instructions
            }
        )
    }

    /**
     * Keeps the last state so displayState can compare the two; it is null on the first call from
     * onCreate.
     */
    private fun changeScanState(state: ScanStateTracker.State) {
        val previous = scanState
        scanState = state
        displayState(state, previous)
    }

    /** Stops the scan and the camera and closes the screen. */
    open fun closeScanner() {
        scanFlow.cancelFlow()
        camera.close()
        finish()
    }

    /**
     * Called from the flow's default-dispatcher coroutine, so the view update is relaunched on the
     * main thread.
     */
    override fun onScanStateChanged(state: ScanStateTracker.State) {
        launch { changeScanState(state) }
    }

    /**
     * Unlike the failure paths, this does not close the screen.
     */
    override fun onScanComplete(pan: String, savedFrames: Collection<SavedFrame>, isFastDevice: Boolean) {
        launch { resultListener.cardScanned(pan, savedFrames, isFastDevice) }
    }

    /**
     * Returning true makes the flow stop at this frame; the listener is told and the screen closed
     * on the main thread.
     */
    override fun onAnalyzerFailure(t: Throwable): Boolean {
        launch {
            resultListener.analyzerFailure(t)
            closeScanner()
        }
        return true
    }

    override fun onResultFailure(t: Throwable): Boolean = onAnalyzerFailure(t)
}
