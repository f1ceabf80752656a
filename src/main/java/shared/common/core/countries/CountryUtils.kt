package shared.common.core.countries

import com.soldezo.datatypes.Country
import java.util.EnumSet

/**
 * The countries money can be sent from, and to from a given one: every real country (not the
 * XXX placeholder), and never a country to itself.
 */
object CountryUtils {
    /**
     * complementOf builds a new set on each call.
     */
    @JvmStatic
    fun sourceCountries(): Set<Country> = EnumSet.complementOf(EnumSet.of(Country.XXX))

    /**
     * Passing XXX as the source gives the same set as sourceCountries.
     */
    @JvmStatic
    fun destinationsFor(source: Country): Set<Country> = EnumSet.complementOf(EnumSet.of(Country.XXX, source))
}
