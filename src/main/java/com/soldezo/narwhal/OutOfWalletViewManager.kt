/*
 * Manages a React Native view whose instances come from an injected factory and report close and
 * resolution-center actions back to JS as bubbling events. Each view gets its own event sender:
 * the view calls it, and it dispatches to the JS component by view id. The origin prop is passed
 * straight to the view.
 */
package com.soldezo.narwhal

import android.content.Context
import android.view.View
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.RCTEventEmitter

class OutOfWalletViewManager<OWV>(
    private val viewFactory: (Context, OutOfWallet.EventListener) -> OWV
) : BaseNarwhalViewManager<OWV>() where OWV : View, OWV : OutOfWallet.OriginView {
    private companion object {
        const val REACT_CLASS = "REMOutOfWalletView"
        const val EVENT_ON_CLOSE = "onClose"
        const val EVENT_GOTO_RES_CENTER = "goToResCenter"
    }

    override val eventNames: Set<String> = setOf(EVENT_ON_CLOSE, EVENT_GOTO_RES_CENTER)

    override fun createViewInstance(reactContext: ThemedReactContext): OWV {

        val eventSender = OutOfWalletEventSender(reactContext)
        // The sender is bound only after the factory returns, so the view must not fire events
        // during construction or the lateinit access throws.
        return viewFactory.invoke(reactContext, eventSender).also { view ->
            eventSender.boundView = view
        }
    }

    class OutOfWalletEventSender(private val reactContext: ReactContext) : OutOfWallet.EventListener {
        override fun onClose() {
            val receiver = reactContext.getJSModule(RCTEventEmitter::class.java)
            receiver.receiveEvent(boundView.id, EVENT_ON_CLOSE, null)
        }

        lateinit var boundView: View

        override fun goToResCenter() {
            val receiver = reactContext.getJSModule(RCTEventEmitter::class.java)
            receiver.receiveEvent(boundView.id, EVENT_GOTO_RES_CENTER, null)
        }
    }

    @ReactProp(name = "origin")
    fun setOrigin(view: OWV, origin: String) {
        view.setOrigin(origin)
    }

    override fun getName(): String {
        return REACT_CLASS
    }
}
