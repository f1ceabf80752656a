package com.soldezo.datatypes

import com.soldezo.datatypes.base.Directed
import java.io.IOException
import java.io.Serializable

/**
 * Conduit is a pair of markets that represent specific money channel
 * what hold information about specific source country, corridor,
 * source and target currency with allowed market.
 * e.g. a conduit from a Brazil market in BRL to a Philippines market in PHP
 * means we can send money from Brazil in BRL to Philippines and receive it in PHP.
 */
data class Conduit(override val source: Market, override val target: Market) : Directed<Market>, Serializable {
    /**
     * Transient keeps this field out of Java serialization, so only source and target make up the
     * serialized form.
     */
    @Transient
    override val delimiter: String = DELIM

    /**
     * Computed on first access and then reused. As a property in the class body it is not part of
     * equals, hashCode or copy, which use only source and target.
     */
    val cross: Cross by lazy { Cross(source.currency, target.currency) }
    val corridor: Corridor by lazy { Corridor(source.country, target.country) }

    override fun encode(): String = super.encode()

    override fun toString(): String = encode()

    constructor(pair: Pair<Market, Market>) : this(pair.first, pair.second)

    /**
     * Builds both markets from the four parts, in the order source country, source currency,
     * target country, target currency.
     */
    constructor(sourceCountry: Country, sourceCurrency: Currency, targetCountry: Country, targetCurrency: Currency) : this(
        source = Market(sourceCountry, sourceCurrency),
        target = Market(targetCountry, targetCurrency)
    )

    /**
     * Pairs the corridor's countries with the cross's currencies by side: source with source,
     * target with target.
     */
    constructor(corridor: Corridor, cross: Cross) : this(
        source = Market(corridor.source, cross.source),
        target = Market(corridor.target, cross.target)
    )

    companion object {
        private var DELIM = "-"

        @JvmStatic
        @Throws(IOException::class)
        fun decode(value: String): Conduit {
            // The Conduit delimiter is "-", so Market.decode must get back exactly the text on
            // each side of the split. Failures from the split or from either market come out as
            // IOException.
            val splitPair = value.chopIntoPair(DELIM)
            val source = Market.decode(splitPair.first)
            val target = Market.decode(splitPair.second)
            return Conduit(source, target)
        }

        @JvmStatic
        fun decodeOrNull(value: String): Conduit? =
            try {
                decode(value)
            } catch (e: IOException) {
                null
            }

        @JvmStatic
        @Throws(IOException::class)
        fun fromString(s: String): Conduit = decode(s)
    }

    /**
     * Shortcut for creating Money object from source currency with given amount.
     */
    fun sourceAmount(minorUnits: Long) = Money.ofMinorUnits(minorUnits, source.currency)

    /**
     * Shortcut for creating Money object from target currency with given amount.
     */
    fun targetAmount(minorUnits: Long) = Money.ofMinorUnits(minorUnits, target.currency)
}
