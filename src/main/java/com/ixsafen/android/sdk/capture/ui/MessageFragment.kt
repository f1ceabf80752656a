package com.ixsafen.android.sdk.capture.ui

/**
 * A page that shows a message to the user.
 */
internal abstract class MessageFragment : PageFragment()
