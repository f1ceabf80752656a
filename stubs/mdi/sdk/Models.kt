// Stand-in for the card-recognition models (download and runners): each computes its result from the frame's printed lines.
package mdi.sdk

import android.content.Context

/** A model as fetched: usable only when its files are on the device. */
class FetchedModel(val name: String, val available: Boolean)

/** Fetches one model; [available] says whether the device has its files (the caller sets it). */
abstract class ModelManager(private val name: String) {
    @Volatile
    var available = true

    @Volatile
    private var fetched = false

    fun fetchModel(context: Context, forImmediateUse: Boolean, isOptional: Boolean): FetchedModel {
        fetched = available
        return FetchedModel(name, available)
    }

    fun isReady() = fetched
}

object OcrModelManager : ModelManager("ocr")
object CardDetectModelManager : ModelManager("card_detect")
object TextDetectModelManager : ModelManager("text_detect")
object CharacterClassifierModelManager : ModelManager("character_classifier")
object ExpiryModelManager : ModelManager("expiry")

/** Runs one fetched model; fails once closed or when the model's files were missing. */
abstract class ModelRunner(private val model: FetchedModel) {
    @Volatile
    private var closed = false

    protected fun checkUsable() {
        check(!closed) { "${model.name} analyzer is closed" }
        check(model.available) { "${model.name} model is not loaded" }
    }

    fun close() {
        closed = true
    }
}

/** Reads the card number: a printed line of 12 to 19 digits (spaces aside) that passes the Luhn check. */
class OcrAnalyzer(model: FetchedModel) : ModelRunner(model) {
    fun analyze(frame: CameraFrame): OcrModel.Prediction {
        checkUsable()
        val pan = frame.printedText.map { it.replace(" ", "") }
            .firstOrNull { it.length in 12..19 && it.all(Char::isDigit) && luhn(it) }
        return OcrModel.Prediction(pan, if (pan != null) 1f else 0f)
    }

    private fun luhn(digits: String) = digits.reversed().mapIndexed { i, c ->
        val d = c - '0'
        if (i % 2 == 1) (d * 2).let { if (it > 9) it - 9 else it } else d
    }.sum() % 10 == 0

    /** [minThreads] and [maxThreads] tune a real model runner; the stand-in runs on the caller's thread. */
    class Factory(context: Context, private val model: FetchedModel, minThreads: Int, maxThreads: Int) {
        fun newInstance() = OcrAnalyzer(model)
    }
}

/** Finds a card in the frame: one is there when anything printed is in view. */
class CardDetectAnalyzer(model: FetchedModel) : ModelRunner(model) {
    fun analyze(frame: CameraFrame): CardDetectModel.Prediction {
        checkUsable()
        val card = frame.printedText.any { it.isNotBlank() }
        return CardDetectModel.Prediction(if (card) CardDetectModel.CARD else CardDetectModel.NO_CARD, if (card) 1f else 0f)
    }

    class Factory(context: Context, private val model: FetchedModel, minThreads: Int, maxThreads: Int) {
        fun newInstance() = CardDetectAnalyzer(model)
    }
}

/** Finds the printed lines that hold words (letters, no digits). */
class TextDetector(model: FetchedModel) : ModelRunner(model) {
    fun detect(frame: CameraFrame): List<String> {
        checkUsable()
        return frame.printedText.filter { line -> line.any(Char::isLetter) && line.none(Char::isDigit) }
    }

    class Factory(context: Context, private val model: FetchedModel) {
        fun newInstance() = TextDetector(model)
    }
}

/** Reads the characters of a detected line; null when it holds more than letters, spaces, dots, hyphens and apostrophes. */
class CharacterClassifier(model: FetchedModel) : ModelRunner(model) {
    fun classify(line: String): String? {
        checkUsable()
        val text = line.trim()
        return text.takeIf { it.isNotEmpty() && it.all { c -> c.isLetter() || c in " .-'" } }?.uppercase()
    }

    class Factory(context: Context, private val model: FetchedModel) {
        fun newInstance() = CharacterClassifier(model)
    }
}

/** Finds the expiry date: MM/YY or MM/YYYY with a month from 01 to 12; gives month and year. */
class ExpiryDetector(model: FetchedModel) : ModelRunner(model) {
    private val pattern = Regex("""\b(0[1-9]|1[0-2])\s*/\s*(\d{4}|\d{2})\b""")

    fun detect(frame: CameraFrame): Pair<String, String>? {
        checkUsable()
        return frame.printedText.firstNotNullOfOrNull { pattern.find(it) }
            ?.let { it.groupValues[1] to it.groupValues[2] }
    }

    class Factory(context: Context, private val model: FetchedModel) {
        fun newInstance() = ExpiryDetector(model)
    }
}
