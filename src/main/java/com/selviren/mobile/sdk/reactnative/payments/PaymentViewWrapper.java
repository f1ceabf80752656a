/*
 * Layout that hosts a KlarnaPaymentView for React Native and passes its size changes on. The
 * constructor builds the payment view from the current activity, adds it at full width with
 * wrapped height, and hands the first WebView child to a resize observer. When the observer calls
 * back with a height, the wrapper passes itself and that height to the OnResizedListener.
 * loadContent loads new content, then looks up the WebView again and hands it to the observer.
 */
package com.selviren.mobile.sdk.reactnative.payments;

import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.facebook.react.bridge.ReactApplicationContext;
import com.selviren.mobile.sdk.api.payments.KlarnaPaymentView;
import com.selviren.mobile.sdk.api.payments.KlarnaPaymentViewCallback;
import com.selviren.mobile.sdk.reactnative.common.WebViewResizeObserver;

public class PaymentViewWrapper extends LinearLayout implements WebViewResizeObserver.WebViewResizeObserverCallback {

    private final WebViewResizeObserver resizeObserver;
    final private OnResizedListener listener;
    public KlarnaPaymentView paymentView;

    public PaymentViewWrapper(ReactApplicationContext reactContext, AttributeSet attrs, final KlarnaPaymentViewCallback callback, OnResizedListener listener) {
        super(reactContext, attrs);
        this.listener = listener;

        final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Built from the React context's current activity rather than the application context
        // passed to super.
        paymentView = new KlarnaPaymentView(getReactAppContext().getCurrentActivity(), attrs);
        paymentView.u(callback);
        addView(paymentView, layoutParams);

        resizeObserver = new WebViewResizeObserver(this, WebViewResizeObserver.TargetElement.PAYMENT_CONTAINER);

        // A WebView may not exist yet right after construction; if none is found, nothing is
        // passed to the observer here.
        WebView webView = getPaymentViewWebView();
        if (webView != null) {
            resizeObserver.a(webView);
        }
    }

    /**
     * Scans only direct children and returns the first WebView, or null; a WebView nested deeper
     * is not found.
     */
    private WebView getPaymentViewWebView() {
        WebView webView = null;
        for (int i = 0; i < paymentView.getChildCount(); i++) {
            View childView = paymentView.getChildAt(i);
            if (childView instanceof WebView) {
                webView = (WebView) childView;
                break;
            }
        }
        return webView;
    }

    private ReactApplicationContext getReactAppContext() {
        // The unchecked cast holds because the constructor only accepts a ReactApplicationContext
        // and passes it to super.
        return (ReactApplicationContext) getContext();
    }

    /**
     * Callback from the observer; with a null listener the height is dropped.
     */
    @Override
    public void a(int height) {
        if (listener != null) {
            this.listener.onResized(this, height);
        }
    }

    public void loadContent(String content) {
        paymentView.q(content);

        // Looked up again after loading, so a WebView missing at construction can still be passed
        // to the observer.
        WebView webView = getPaymentViewWebView();
        if (webView != null) {
            resizeObserver.d(webView);
        }
    }

    /**
     * Gets the wrapper itself, so one listener can serve several wrappers.
     */
    public interface OnResizedListener {
        void onResized(PaymentViewWrapper paymentViewWrapper, int height);
    }
}
