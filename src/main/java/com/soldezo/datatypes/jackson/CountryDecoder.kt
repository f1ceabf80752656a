package com.soldezo.datatypes.jackson

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.deser.std.StdScalarDeserializer
import com.soldezo.datatypes.Country

/**
 * CountryDecoder decodes values serialized as JSON strings into typed Soldezo Countries.
 *
 * @see SoldezoCodecs
 */
class CountryDecoder : StdScalarDeserializer<Country>(Country::class.java) {
    override fun deserialize(parser: JsonParser, context: DeserializationContext): Country {
        // The raw JSON string is handed straight to Country.decode with no trimming or case
        // change.
        return Country.decode(parser.valueAsString)
    }
}
