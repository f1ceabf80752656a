package com.soldezo.datatypes.jackson

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.deser.std.StdScalarDeserializer
import com.soldezo.datatypes.Conduit

/**
 * ConduitDecoder decodes values serialized as JSON into typed Soldezo Conduits. Conduits may have
 * different representations, so what comes through is a string.
 *
 * @see SoldezoCodecs
 */
class ConduitDecoder : StdScalarDeserializer<Conduit>(Conduit::class.java) {
    override fun deserialize(parser: JsonParser, context: DeserializationContext): Conduit {
        // A JSON null or non-scalar token may give a null string here; the decode step decides how
        // such input fails.
        return Conduit.decode(parser.valueAsString)
    }
}
