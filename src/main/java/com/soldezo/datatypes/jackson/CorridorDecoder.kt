package com.soldezo.datatypes.jackson

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.deser.std.StdScalarDeserializer
import com.soldezo.datatypes.Corridor

/**
 * CorridorDecoder decodes values serialized as JSON into typed Soldezo Corridors. Corridors may have
 * different representations, so what comes through is a string.
 *
 * @see SoldezoCodecs
 */
class CorridorDecoder : StdScalarDeserializer<Corridor>(Corridor::class.java) {

    override fun deserialize(parser: JsonParser, context: DeserializationContext): Corridor {
        // Any failure in Corridor.decode propagates unchanged to Jackson rather than being
        // wrapped.
        return Corridor.decode(parser.valueAsString)
    }
}
