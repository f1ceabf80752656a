/*
 * Pairs the uri to open with the context bound to, read back through WeakReferenceDelegate when
 * unbinding.
 */
package com.selviren.mobile.sdk.core.natives.browser.customtabs.service

import android.content.Context
import android.net.Uri
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate

internal class CustomTabsServiceBinding(
    context: Context,
    val uri: Uri,
) {
    val context by WeakReferenceDelegate<Context>(context)
}
