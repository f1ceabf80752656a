// Stand-in for the FullStory SDK's entry point (not served): no session recording; it keeps what a
// caller relies on, that setWebViewClient sets the client on the web view.
package com.fullstory.instrumentation;

import android.app.Application;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class InstrumentInjector {
  private InstrumentInjector() {}

  public static void init(Application application, Context base) {}

  public static void setWebViewClient(WebView webView, WebViewClient client) {
    webView.setWebViewClient(client);
  }

  public static void trackWebView(WebView webView) {}
}
