package com.ixsafen.android.sdk.capture.document.selection

import android.content.Context
import android.util.AttributeSet
import com.ixsafen.android.sdk.capture.ui.widget.Button

/**
 * A button that picks one document type; its label and icon come from the layout.
 */
internal class DocumentSelectionButton(context: Context, attrs: AttributeSet?) : Button(context, attrs)
