package com.beldalio.cardverify.ui.local.result

import androidx.annotation.Keep

import mdi.sdk.dv8
import mdi.sdk.ix8

/**
 * All fields default to empty or null, so a failed loop can report only the invalid reason. Kept
 * against shrinking and renaming.
 */
@Keep
data class CompletionLoopResult(
    val cardIsValid: Boolean = false,
    val cardInvalidReason: InvalidReason? = null,
    val objectDetectResults: List<ix8.g> = emptyList(),
    val bobResults: List<dv8.f> = emptyList(),
    val name: String? = null,
    val expiryMonth: String? = null,
    val expiryYear: String? = null,
)
