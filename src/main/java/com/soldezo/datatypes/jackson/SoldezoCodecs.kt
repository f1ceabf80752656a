package com.soldezo.datatypes.jackson

import com.fasterxml.jackson.databind.deser.std.StdScalarDeserializer
import com.fasterxml.jackson.databind.module.SimpleModule
import com.soldezo.datatypes.Conduit
import com.soldezo.datatypes.Corridor
import com.soldezo.datatypes.Country
import com.soldezo.datatypes.Cross
import com.soldezo.datatypes.Market
import com.soldezo.datatypes.Money
import com.soldezo.datatypes.Subdivision
import com.soldezo.datatypes.base.Encodable

/**
 * SoldezoCodecs is a Jackson module useful for converting to/from Soldezo data types. It maps each
 * data type to its respective JSON value, or key. A SoldezoCodecs module must be added to a Jackson
 * mapper before it becomes useful. Example:
 * <p/>
 * <pre>
 *     ObjectMapper().registerModule(SoldezoCodecs())
 * </pre>
 */
class SoldezoCodecs : SimpleModule("soldezo") {

    /**
     * Each type is registered with a value serializer, a deserializer and a key serializer. No key
     * deserializers are registered, so maps keyed by these types are written with encoded keys but
     * are not read back by this module.
     */
    init {
        addEncodable(Conduit::class.java, ConduitDecoder())
        addEncodable(Corridor::class.java, CorridorDecoder())
        addEncodable(Country::class.java, CountryDecoder())
        addEncodable(Cross::class.java, CrossDecoder())
        addEncodable(Market::class.java, MarketDecoder())
        addEncodable(Money::class.java, MoneyDecoder())
        addEncodable(Subdivision::class.java, SubdivisionDecoder())
    }

    /**
     * Pairing the serializer and deserializer for one class here keeps the written and read forms
     * of every type registered together.
     */
    private fun <T : Encodable> addEncodable(clazz: Class<T>, deserializer: StdScalarDeserializer<T>) {
        addSerializer(clazz, EncodableEncoder(clazz))
        addDeserializer(clazz, deserializer)
        addKeySerializer(clazz, EncodableKeyEncoder(clazz))
    }
}
