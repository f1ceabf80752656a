package mdi.sdk

import kotlinx.serialization.Serializable

/** Maps model results to the items of the validation details payload [ValidationDetails]. */
object ValidationDetailItems {

    @Serializable
    data class ObjectDetection(val label: String, val confidence: Float)

    /**
     * Bob holds only whether a number was read, never the number itself.
     */
    @Serializable
    data class Bob(val panFound: Boolean, val confidence: Float)

    @JvmStatic
    fun fromCardDetect(result: CardDetectModel.Prediction) = ObjectDetection(result.label, result.confidence)

    /**
     * The read number is reduced to a flag here and is never sent.
     */
    @JvmStatic
    fun fromOcr(result: OcrModel.Prediction) = Bob(result.pan != null, result.confidence)
}
