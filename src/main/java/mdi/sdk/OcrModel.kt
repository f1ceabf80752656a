package mdi.sdk

/** Results of the card-number (OCR) model. */
object OcrModel {

    /** Its result for one frame: the number it read, if any, and how sure it is. */
    data class Prediction(val pan: String?, val confidence: Float)
}
