package mdi.sdk

/** Results of the card-number (OCR) model. */
object dv8 {

    /** Its result for one frame: the number it read, if any, and how sure it is. */
    data class f(val pan: String?, val confidence: Float)
}
