/*
 * Describes a place inside a country, written as the country's alpha-2 code and a short code
 * joined by a hyphen, and parses that form back.
 */
package com.soldezo.datatypes

import com.soldezo.datatypes.base.Delimited
import com.soldezo.datatypes.base.Location
import java.io.IOException

interface Subdivision : Location, Delimited {

    companion object {
        internal val DELIM = "-"

        /**
         * Splits at the hyphen, decodes the left part as a country, then looks up the right part
         * in it. Any IllegalArgumentException becomes a CodecException naming the input.
         */
        fun decode(value: String): Subdivision {
            try {
                val parts = value.chopIntoPair(DELIM)
                return Country.decodeAlpha2(parts.first).lookupSubdivision(parts.second)
            } catch (e: IllegalArgumentException) {
                throw CodecException("Invalid subdivision: $value")
            }
        }

        fun decodeOrNull(value: String): Subdivision? {
            return try {
                decode(value)
            } catch (e: IOException) {
                null
            }

        }
    }

    val country: Country
    override val delimiter: String get() = DELIM
    /**
     * Example: alpha2 "FR" and shortCode "75" give "FR-75".
     */
    override val fullCode: String get() = "${country.alpha2}$DELIM$shortCode"

}
