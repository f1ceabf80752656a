/*
 * Builds one Prediction per camera frame from up to three optional models. The Factory's two flags
 * decide which models get built, and a model left null leaves its field of the prediction null.
 * The instance owns whatever models it holds, and close releases them.
 */
package mdi.sdk

/** Reads the cardholder's name and the expiry date from a frame, each only when switched on. */
class NameAndExpiryAnalyzer private constructor(
    private val textDetector: TextDetector?,
    private val characterClassifier: CharacterClassifier?,
    private val expiryDetector: ExpiryDetector?,
) {
    data class Prediction(val name: String?, val expiryMonth: String?, val expiryYear: String?)

    fun analyze(frame: CameraFrame): Prediction {
        /**
         * A name needs both the text detector and the classifier; the first detected box the
         * classifier turns into a non-null string becomes the name.
         */
        val name = characterClassifier?.let { classifier ->
            textDetector?.detect(frame)?.firstNotNullOfOrNull { classifier.classify(it) }
        }
        /**
         * The detector's pair is read as month, then year.
         */
        val expiry = expiryDetector?.detect(frame)
        return Prediction(name, expiry?.first, expiry?.second)
    }

    fun close() {
        textDetector?.close()
        characterClassifier?.close()
        expiryDetector?.close()
    }

    class Factory(
        private val textDetectorFactory: TextDetector.Factory,
        private val characterClassifierFactory: CharacterClassifier.Factory,
        private val expiryDetectorFactory: ExpiryDetector.Factory,
        private val runNameExtraction: Boolean,
        private val runExpiryExtraction: Boolean,
    ) {
        fun newInstance() = NameAndExpiryAnalyzer(
            if (runNameExtraction) textDetectorFactory.newInstance() else null,
            if (runNameExtraction) characterClassifierFactory.newInstance() else null,
            if (runExpiryExtraction) expiryDetectorFactory.newInstance() else null,
        )
    }
}
