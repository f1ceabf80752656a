package com.soldezo.datatypes

import com.soldezo.datatypes.base.Directed
import java.io.IOException

/**
 * Cross represents converting flow during money transfer.
 * It keeps as source currency the one in which we send money
 * and as destination the one in which the money will be received.
 */
data class Cross(override val source: Currency, override val target: Currency) : Directed<Currency> {
    /**
     * Transient excludes this field from serialization, although Cross itself does not declare
     * Serializable.
     */
    @Transient
    override val delimiter: String = DELIM

    override fun encode(): String = super.encode()

    override fun toString(): String = encode()

    companion object {
        private var DELIM = "/"

        @JvmStatic
        @Throws(IOException::class)
        fun decode(value: String): Cross {
            // Splits on "/" rather than "-", so a cross reads like source/target for the two
            // currencies.
            val splitPair = value.chopIntoPair(DELIM)
            val source = Currency.decode(splitPair.first)
            val target = Currency.decode(splitPair.second)
            return Cross(source, target)
        }

        @JvmStatic
        fun decodeOrNull(value: String): Cross? =
            try {
                decode(value)
            } catch (e: IOException) {
                null
            }

        @JvmStatic
        @Throws(IOException::class)
        fun fromString(s: String): Cross {
            return decode(s)
        }
    }
}
