package com.soldezo.orca.platform.data.models

import com.soldezo.datatypes.Currency
import java.io.Serializable
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * A rate that applies to a source amount only up to [cap]. Any part of the amount above the cap is
 * converted at the regular rate.
 */
data class CappedRate(val source: Currency, val target: Currency, val rate: BigDecimal, val cap: BigDecimal) : Serializable {
    /**
     * Rounds half up to whole hundredths, so a rate of 1.2345 gives 123; intValueExact throws
     * ArithmeticException if the result exceeds the Int range.
     */
    val rateInCents: Int = rate.times(BigDecimal(100))
            .setScale(0, RoundingMode.HALF_UP)
            .intValueExact()

    val capInCents: Int = cap.times(BigDecimal(100))
        .setScale(0, RoundingMode.HALF_UP)
        .intValueExact()
}
