package com.soldezo.datatypes.jackson

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.deser.std.StdScalarDeserializer
import com.soldezo.datatypes.Subdivision
import com.soldezo.datatypes.Subdivisions

/**
 * SubdivisionDecoder decodes values serialized as JSON into typed Soldezo Subdivisions. Subdivisions may have
 * different representations, so what comes through is a string.
 *
 * @see SoldezoCodecs
 */
class SubdivisionDecoder : StdScalarDeserializer<Subdivision>(Subdivision::class.java) {
    override fun deserialize(parser: JsonParser, context: DeserializationContext): Subdivision {
        // This goes through Subdivisions.decode rather than Subdivision.decode, so it follows that
        // object's parsing and error rules.
        return Subdivisions.decode(parser.valueAsString)
    }

}
