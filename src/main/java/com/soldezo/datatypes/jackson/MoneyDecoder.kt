package com.soldezo.datatypes.jackson

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.deser.std.StdScalarDeserializer
import com.soldezo.datatypes.Money

/**
 * MoneyDecoder decodes values serialized as JSON into typed Soldezo Moneys. Moneys may have
 * different representations, so what comes through is a string.
 *
 * @see SoldezoCodecs
 */
class MoneyDecoder : StdScalarDeserializer<Money>(Money::class.java) {

    override fun deserialize(parser: JsonParser, context: DeserializationContext): Money {
        // The raw JSON string is handed straight to Money.decode, which owns all validation.
        return Money.decode(parser.valueAsString)
    }
}
