package mdi.sdk

import com.soldezo.androidapp.R

/** String resources of the card verify screen. */
object qt5 {
    @JvmField
    val e = R.string.cardverify_processing
}
