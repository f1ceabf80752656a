package com.ixsafen.android.sdk.capture.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/**
 * The capture screens' action button.
 */
open class Button(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs)
