package mdi.sdk

/** Results of the card-detect model. */
object CardDetectModel {
    /**
     * The values Prediction.label is compared with.
     */
    const val CARD = "card"
    const val NO_CARD = "no_card"

    /** Its result for one frame: what it found and how sure it is. */
    data class Prediction(val label: String, val confidence: Float)
}
