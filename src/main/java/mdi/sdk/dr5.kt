package mdi.sdk

import com.soldezo.androidapp.R

/** Dimension resources of the card verify screen. */
object dr5 {
    @JvmField
    val h = R.dimen.cardverify_processing_text_size
}
