package com.soldezo.orca.platform.data.models

import com.soldezo.datatypes.Currency
import com.soldezo.datatypes.Money
import java.io.Serializable
import java.math.BigDecimal
import java.math.RoundingMode
import org.joda.time.Instant

/**
 * Exchange rate between a source and target currency, optionally with a [CappedRate] that applies
 * to the first part of a converted amount.
 */
data class ForexRate(
        val source: Currency,
        val target: Currency,
        val rate: BigDecimal,
        val cappedRate: CappedRate?,
        val timestamp: Instant
) : Serializable {
    init {
        if (rate <= BigDecimal.ZERO) {
            throw IllegalArgumentException("Forex rate value must be greater than 0, but got $rate")
        }
        // An identity pair must convert one to one; compareTo ignores scale, so 1.00 is accepted.
        if (source == target && rate.compareTo(BigDecimal.ONE) != 0) {
            throw IllegalArgumentException(
                    "Nonsensical rate $rate given for identity forex (${source.alpha3}=>${source.alpha3})")
        }
    }

    val rateInCents: Int = rate.times(BigDecimal(100))
        .setScale(0, RoundingMode.HALF_UP)
        .intValueExact()

    /**
     *  Converts an amount in the target currency, representing the amount a recipient will receive,
     *  to an amount in the source currency, representing an amount a sender must send in order
     *  to cause that recipient to receive the given target amount.
     */
    fun convertToSource(targetAmount: Money): Money {
        if (targetAmount.currency != target) {
            throw IllegalArgumentException("Invalid conversion using ${source.alpha3}=>${target.alpha3} forex. Got " +
                    "target amount in ${targetAmount.currency.alpha3}, expected ${target.alpha3}")
        }

        val scale = source.decimalPlaces
        val roundingMode = RoundingMode.HALF_UP
        var toConvert: BigDecimal = targetAmount.amount
        var sourceAmount: BigDecimal = BigDecimal.ZERO
        cappedRate?.also {
            // Target amount the capped portion can produce: rate 2 with cap 100 gives a threshold
            // of 200.
            val eligibleThreshold = it.rate.multiply(it.cap)
            if (toConvert < eligibleThreshold) {
                // Below the threshold everything fits under the cap, so nothing is left for the
                // regular rate.
                sourceAmount = toConvert.divide(it.rate, scale, roundingMode)
                toConvert = BigDecimal.ZERO
            } else {
                // At or above the threshold the whole cap is spent, and only the remainder is
                // converted at the regular rate.
                sourceAmount = it.cap
                toConvert -= eligibleThreshold
            }
        }

        // Each division rounds to the source currency's decimal places, so a capped amount can
        // pick up two rounding steps.
        sourceAmount += toConvert.divide(rate, scale, roundingMode)
        return Money.ofMajorUnits(sourceAmount, source)
    }

    fun convertToTarget(sourceAmount: Money): Money {
        if (sourceAmount.currency != source) {
            throw IllegalArgumentException("Invalid conversion using ${source.alpha3}=>${target.alpha3} forex. Got " +
                    "source amount in ${sourceAmount.currency.alpha3}, expected ${source.alpha3}")
        }

        var toConvert: BigDecimal = sourceAmount.amount
        var targetAmount: BigDecimal = BigDecimal.ZERO
        cappedRate?.also {
            // The cap is in source units here, so it is compared directly without multiplying by
            // the rate.
            if (toConvert < it.cap) {
                targetAmount = toConvert.times(it.rate)
                toConvert = BigDecimal.ZERO
            } else {
                targetAmount = it.cap.times(it.rate)
                toConvert -= it.cap
            }
        }

        targetAmount += toConvert.times(rate)
        // Rounding happens once, at the end, to the target currency's decimal places.
        return Money.ofMajorUnits(
                targetAmount.setScale(target.decimalPlaces, RoundingMode.HALF_UP),
                target)
    }
}
