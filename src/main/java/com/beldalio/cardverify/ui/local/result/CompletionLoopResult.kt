/*
 * Carries a scan loop's outcome: validity, optional failure reason, detection and OCR predictions,
 * and optional name and expiry strings.
 */
package com.beldalio.cardverify.ui.local.result

import androidx.annotation.Keep

import mdi.sdk.CardDetectModel
import mdi.sdk.OcrModel

/**
 * Defaults describe an invalid card with no reason or data.
 */
@Keep
data class CompletionLoopResult(
    val cardIsValid: Boolean = false,
    val cardInvalidReason: InvalidReason? = null,
    val objectDetectResults: List<CardDetectModel.Prediction> = emptyList(),
    val bobResults: List<OcrModel.Prediction> = emptyList(),
    val name: String? = null,
    val expiryMonth: String? = null,
    val expiryYear: String? = null,
)
