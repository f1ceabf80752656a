package com.soldezo.narwhal

import android.content.Context
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.common.core.ui.events.BackEvent
import app.shared.core.ui.framework.ChildController
import com.soldezo.androidapp.SoldezoApplication
import com.soldezo.androidapp.services.rest.SoldezoRestInterface
import com.soldezo.core.logging.Logger
import com.soldezo.orca.platform.rest.requests.CompleteOutOfWalletRequest
import com.soldezo.orca.platform.rest.responses.BeginOutOfWalletResponse
import com.soldezo.orca.ui.controllers.flows.OutOfWalletQuizFlowViewController
import rx.Subscription
import rx.schedulers.Schedulers

/**
 * The out-of-wallet quiz (`REMOutOfWalletView`). Once attached it begins a quiz on the server and
 * shows its questions, one page each, for the user's corridor. Submitting completes the quiz: a
 * pass without a document upload closes the view, anything else (a failed quiz, an upload
 * required, or a quiz that can't begin or complete) sends the user to the resolution center.
 * Going back from the first page closes it.
 */
class OutOfWalletView(
    context: Context,
    private val listener: OutOfWallet.EventListener,
    private val api: SoldezoRestInterface
) : FrameLayout(context), OutOfWallet.OriginView, ChildController.Host {
    private companion object {
        val LOG: Logger = Logger.forClass(OutOfWalletView::class.java)
    }

    /**
     * Results come back on the main thread through the context's main executor, because they add
     * views and call the listener.
     */
    private val mainThread = Schedulers.from(ContextCompat.getMainExecutor(context))
    private var origin: String? = null
    private var quiz: BeginOutOfWalletResponse? = null
    private var request: Subscription? = null

    override fun setOrigin(origin: String) {
        this.origin = origin
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The quiz begins once per view. request stays set after a detach, so attaching again does
        // not begin a second quiz.
        if (request == null) {
            LOG.debug("Beginning out-of-wallet quiz from {}", origin)
            request = api.beginOutOfWalletQuiz()
                .subscribeOn(Schedulers.io())
                .observeOn(mainThread)
                .subscribe({ response -> if (response.isQuizInitiated) show(response) else listener.goToResCenter() },
                    { error -> LOG.error("Quiz could not begin", error); listener.goToResCenter() })
        }
    }

    override fun onDetachedFromWindow() {
        // Cancels whichever request is running, begin or complete, so no result reaches the
        // listener after detach.
        request?.unsubscribe()
        super.onDetachedFromWindow()
    }

    private fun show(response: BeginOutOfWalletResponse) {
        quiz = response
        // The corridor is read when the quiz is shown, not when the view is made.
        val corridor = SoldezoApplication.from(context).forexRateCache.corridor
        val flow = OutOfWalletQuizFlowViewController(response, response.metricsId, corridor)
        flow.attach(context, this)
        addView(flow.createView(this))
    }

    /** What the flow doesn't handle itself: the submitted answers, and back from the first page. */
    override fun onControllerEvent(event: Any) {
        // Other events are ignored here.
        when (event) {
            is OutOfWalletQuizFlowViewController.AnswersSubmitEvent -> complete(event)
            is BackEvent -> listener.onClose()
        }
    }

    private fun complete(event: OutOfWalletQuizFlowViewController.AnswersSubmitEvent) {
        // quiz is set in show(), and answers can only come from the flow made there. This replaces
        // request, so a detach cancels the complete call.
        request = api.completeOutOfWalletQuiz(CompleteOutOfWalletRequest(quiz!!.token, event.answers))
            .subscribeOn(Schedulers.io())
            .observeOn(mainThread)
            .subscribe({ result ->
                if (result.isQuizPassed && !result.isDocUploadRequired) listener.onClose() else listener.goToResCenter()
            }, { error -> LOG.error("Quiz could not complete", error); listener.goToResCenter() })
    }
}
