@file:JvmName("StandaloneWebViewClientKt")

package com.selviren.mobile.sdk.core.standalonewebview

import android.webkit.WebView

/**
 * Function to attach clients to the [WebView] from a [StandaloneWebViewClient].
 * This function will attach the internal web view client and chrome client.
 *
 * @param client, the internal standalone web view client to attach.
 */
internal fun WebView.attachClients(client: StandaloneWebViewClient) {
    // Both clients come from the same StandaloneWebViewClient, so navigation and chrome events
    // share one merchant client and one observer set.
    webViewClient = client.internalWebViewClient
    webChromeClient = client.internalChromeClient
}
