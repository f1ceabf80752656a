package com.soldezo.datatypes.jackson

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.SerializerProvider
import com.fasterxml.jackson.databind.ser.std.StdScalarSerializer
import com.soldezo.datatypes.base.Encodable

/**
 * EncodableKeyEncoder is like EncodableEncoder, but for key names instead of object values.
 *
 * @see EncodableEncoder
 * @see SoldezoCodecs
 */
class EncodableKeyEncoder<T : Encodable>(t: Class<T>) : StdScalarSerializer<T>(t) {

    /**
     * Writes encode() as a field name, so values of this type can serve as JSON object keys.
     */
    override fun serialize(inst: T, gen: JsonGenerator, serializers: SerializerProvider) {
        gen.writeFieldName(inst.encode())

    }
}
