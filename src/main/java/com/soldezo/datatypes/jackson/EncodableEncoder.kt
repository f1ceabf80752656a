package com.soldezo.datatypes.jackson

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.SerializerProvider
import com.fasterxml.jackson.databind.ser.std.StdScalarSerializer
import com.soldezo.datatypes.base.Encodable

/**
 * EncodableEncoder converts objects of type Encodable to JSON strings using the object's encode()
 * output.
 *
 * @see SoldezoCodecs
 */
class EncodableEncoder<T : Encodable>(t: Class<T>) : StdScalarSerializer<T>(t) {
    /**
     * Writes encode() as a JSON string value, matching what the paired decoders read back.
     */
    override fun serialize(inst: T, gen: JsonGenerator, serializers: SerializerProvider) {
        gen.writeString(inst.encode())

    }
}
