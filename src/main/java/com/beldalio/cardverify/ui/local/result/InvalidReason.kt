package com.beldalio.cardverify.ui.local.result

import androidx.annotation.Keep

/**
 * Closed set of reasons a verify card was not valid; a `when` over it covers three cases. Only
 * ProcessingFailure carries data, the thrown error.
 */
@Keep
sealed class InvalidReason {

    /**
     * The verify card could not be processed because the models were not downloaded.
     */
    @Keep
    object ModelDownloadFailure : InvalidReason()

    /**
     * Validation of the verify card was not performed because the validation checks failed.
     */
    @Keep
    object ValidationFailure : InvalidReason()

    /**
     * The verify card was not processed because an error occurred.
     */
    @Keep
    data class ProcessingFailure(val t: Throwable) : InvalidReason()
}
