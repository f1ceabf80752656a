/*
 * Combines three models' reads of one saved frame into a single Prediction for
 * CompletionLoopAggregator. The private constructor leaves Factory as the only maker: it gives
 * each instance a fresh analyzer from every sub-factory and shares only the pan. Each instance
 * owns its three analyzers until close.
 */
package mdi.sdk

import com.beldalio.cardverify.ui.base.SavedFrame

/**
 * Runs the card-number, card-detect and name-and-expiry models over one saved frame and tells
 * whether the number read is the scanned card's [pan].
 */
class MainLoopAnalyzer private constructor(
    private val pan: String?,
    private val ocr: OcrAnalyzer,
    private val cardDetect: CardDetectAnalyzer,
    private val nameAndExpiry: NameAndExpiryAnalyzer,
) {
    /**
     * A null pan makes panMatches false even when the model reads a number, so the aggregator then
     * never counts the card as shown.
     */
    data class Prediction(
        val ocr: OcrModel.Prediction,
        val objectDetect: CardDetectModel.Prediction,
        val panMatches: Boolean,
        val nameAndExpiry: NameAndExpiryAnalyzer.Prediction,
    )

    fun analyze(frame: SavedFrame): Prediction {
        val ocrResult = ocr.analyze(frame.frame)
        return Prediction(
            ocrResult,
            cardDetect.analyze(frame.frame),
            pan != null && ocrResult.pan == pan,
            nameAndExpiry.analyze(frame.frame),
        )
    }

    fun close() {
        ocr.close()
        cardDetect.close()
        nameAndExpiry.close()
    }

    class Factory(
        private val pan: String?,
        private val ocrFactory: OcrAnalyzer.Factory,
        private val cardDetectFactory: CardDetectAnalyzer.Factory,
        private val nameAndExpiryFactory: NameAndExpiryAnalyzer.Factory,
    ) {
        fun newInstance() = MainLoopAnalyzer(
            pan,
            ocrFactory.newInstance(),
            cardDetectFactory.newInstance(),
            nameAndExpiryFactory.newInstance(),
        )
    }
}
