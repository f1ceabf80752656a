package com.soldezo.datatypes.jackson

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.deser.std.StdScalarDeserializer
import com.soldezo.datatypes.Market

/**
 * MarketDecoder decodes values serialized as JSON into typed Soldezo Markets. Markets may have
 * different representations, so what comes through is a string.
 *
 * @see SoldezoCodecs
 */
class MarketDecoder : StdScalarDeserializer<Market>(Market::class.java) {
    override fun deserialize(parser: JsonParser, context: DeserializationContext): Market {
        // The raw JSON string is handed straight to Market.decode, which owns all validation.
        return Market.decode(parser.valueAsString)
    }
}
