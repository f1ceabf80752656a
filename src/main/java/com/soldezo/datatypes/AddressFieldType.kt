/*
 * Names the five address fields and maps each to a lowercase wire string, converting both ways.
 * The same string serves as the encoded form and as `toString`, so either output decodes back to
 * the same constant.
 */
package com.soldezo.datatypes

import com.soldezo.datatypes.base.Encodable
import java.io.IOException
import kotlin.jvm.Throws
import kotlin.jvm.JvmStatic

enum class AddressFieldType(
    val serialized: String
) : Encodable {
    Street1(serialized = "street1"),
    Street2(serialized = "street2"),
    City(serialized = "city"),
    Subdivision(serialized = "subdivision"),
    Postal(serialized = "postal");

    override fun encode(): String {
        return serialized
    }

    override fun toString(): String {
        return serialized
    }

    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun decode(value: String): AddressFieldType {
            return requireNotNull(values().firstOrNull { it.serialized == value }) {
                throw CodecException("Invalid address field type: $value")
            }
        }

        @JvmStatic
        fun decodeOrNull(value: String): AddressFieldType? {
            return try {
                decode(value)
            } catch (ex: IOException) {
                null
            }
        }
    }
}
