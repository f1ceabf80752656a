package mdi.sdk

import com.soldezo.androidapp.R

/** Colour resources of the card verify screen. */
object sq5 {
    @JvmField
    val g = R.color.cardverify_processing_background

    @JvmField
    val h = R.color.cardverify_processing_text
}
