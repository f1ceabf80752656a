package com.soldezo.datatypes.jackson

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.deser.std.StdScalarDeserializer
import com.soldezo.datatypes.Cross

/**
 * CrossDecoder decodes values serialized as JSON into typed Soldezo Crosses. Crosses may have
 * different representations, so what comes through is a string.
 *
 * @see SoldezoCodecs
 */
class CrossDecoder : StdScalarDeserializer<Cross>(Cross::class.java) {
    override fun deserialize(parser: JsonParser, context: DeserializationContext): Cross {
        // The raw JSON string is handed straight to Cross.decode, which owns all validation.
        return Cross.decode(parser.valueAsString)
    }
}
