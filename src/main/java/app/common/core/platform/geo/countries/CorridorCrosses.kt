package app.common.core.platform.geo.countries

import com.soldezo.datatypes.Corridor
import com.soldezo.datatypes.Country
import com.soldezo.datatypes.Cross
import com.soldezo.datatypes.Currency
import java.util.Locale

/** The currency crosses of a corridor: from the source country's currency to the target's. */
object CorridorCrosses {
    /** Empty when either country has no currency of its own (ISO 4217 by country). */
    @JvmStatic
    fun forCorridor(corridor: Corridor): Set<Cross> {
        // A country without a currency of its own gives no cross, so the result is empty rather
        // than half a pair.
        val source = currencyOf(corridor.source) ?: return emptySet()
        val target = currencyOf(corridor.target) ?: return emptySet()
        return setOf(Cross(source, target))
    }

    /**
     * Currency.getInstance throws IllegalArgumentException for a country code it does not support,
     * and returns null for a country that has no currency.
     */
    private fun currencyOf(country: Country): Currency? = try {
        // decodeOrNull gives null for a currency code the app's Currency type does not know, which
        // also leaves the corridor with no cross.
        java.util.Currency.getInstance(Locale("", country.alpha2))?.let { Currency.decodeOrNull(it.currencyCode) }
    } catch (e: IllegalArgumentException) {
        null
    }
}
