package com.soldezo.datatypes

import com.soldezo.datatypes.base.Directed
import com.soldezo.datatypes.base.Encodable
import java.io.IOException

/**
 * Corridor is a pair of two countries.
 * It describes a flow between two markets e.g.
 * GBR-FRA it means we move money from United Kingdom
 * to France.
 */
data class Corridor(override val source: Country, override val target: Country) : Directed<Country>, Encodable {
    override val delimiter: String = DELIM

    /**
     * super<Directed> is needed because Directed and Encodable may both supply encode. The
     * explicit form picks the Directed version that joins the two sides with the delimiter.
     */
    override fun encode(): String = super<Directed>.encode()

    override fun toString() = encode()

    constructor(pair: Pair<Country, Country>) : this(pair.first, pair.second)

    companion object {
        private var DELIM = "-"

        @JvmStatic
        @Throws(IOException::class)
        fun decode(value: String): Corridor {
            // Each side must be an alpha-3 country code, as in GBR-FRA.
            val splitPair = value.chopIntoPair(DELIM)
            val source = Country.decodeAlpha3(splitPair.first)
            val target = Country.decodeAlpha3(splitPair.second)
            return Corridor(source, target)
        }

        @JvmStatic
        fun decodeOrNull(value: String): Corridor? =
            try {
                decode(value)
            } catch (e: IOException) {
                null
            }

        @JvmStatic
        @Throws(IOException::class)
        fun fromString(s: String): Corridor = decode(s)
    }
}
