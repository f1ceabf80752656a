package mdi.sdk

/** Results of the card-detect model. */
object ix8 {
    const val CARD = "card"
    const val NO_CARD = "no_card"

    /** Its result for one frame: what it found and how sure it is. */
    data class g(val label: String, val confidence: Float)
}
