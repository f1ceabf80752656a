package com.soldezo.orca.platform.data.models

import com.soldezo.datatypes.Currency
import java.io.Serializable
import org.joda.time.Instant

/**
 * Pairs two [ForexRate]s together, which share the same source and target currencies, but differ
 * in the type of price quote (economy vs express).
 */
data class ForexRateSet(val economyRate: ForexRate, val expressRate: ForexRate): Serializable {
    init {
        // Both rates must share a currency pair so that source and target below describe either
        // rate.
        if (economyRate.source != expressRate.source) {
            throw IllegalArgumentException("Economy and express rate source currencies must match " +
                    "(got ${economyRate.source} and ${expressRate.source}")
        }
        if (economyRate.target != expressRate.target) {
            throw IllegalArgumentException("Economy and express rate target currencies must match " +
                    "(got ${economyRate.target} and ${expressRate.target}")
        }
    }

    val source: Currency = economyRate.source
    val target: Currency = economyRate.target
    /**
     * Uses the later of the two timestamps; when they are equal the express one is taken, with the
     * same value.
     */
    val timestamp: Instant = if(economyRate.timestamp > expressRate.timestamp) {
        economyRate.timestamp
    } else {
        expressRate.timestamp
    }
}
