/*
 * Pairs a Country with a Currency and converts the pair to and from one string, the country part,
 * a colon, then the currency part. decode splits on the colon, decodes each half and rebuilds the
 * Market.
 */
package com.soldezo.datatypes

import com.soldezo.datatypes.base.Delimited
import com.soldezo.datatypes.base.Encodable
import java.io.IOException
import java.io.Serializable

data class Market(val country: Country, val currency: Currency): Encodable, Delimited, Serializable {
	
	@Transient override val delimiter = DELIM
	
	companion object {
		private const val DELIM = ":"
		
		@Throws(IOException::class)
		@JvmStatic fun decode(value: String): Market {
			try {
				val pair = value.chopIntoPair(DELIM)
				val country = Country.decode(pair.first)
				// The currency half is read with valueOf, while encode writes currency.encode(),
				// so both must use the same text for a round trip.
				val currency = Currency.valueOf(pair.second)
				return Market(country, currency)
			} catch (e: IllegalArgumentException) {
				throw CodecException("Invalid market: ${value}")
			}
		}
		
		@JvmStatic fun decodeOrNull(value: String): Market? = try { decode(value) } catch (e: IOException) { null }
		
		@Throws(IOException::class)
		@JvmStatic
		fun fromString(s: String): Market { return decode(s) }
	}
	
	override fun encode(): String = country.encode() + DELIM + currency.encode()
	override fun toString(): String = encode()
}
