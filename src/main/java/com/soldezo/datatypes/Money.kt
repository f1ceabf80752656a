/*
 * Holds an amount of money as an exact count of minor units plus its currency, and converts it to
 * and from text of the form amount, delimiter, currency code. encode and toString write the
 * decimal amount using the currency's decimal places. decode reads that text back and rejects
 * finer precision, while decodeWithRounding rounds it half-up instead. plus and minus work only on
 * matching currencies, and the companion factories build values from whole major units, decimal
 * major units or raw minor units.
 */
package com.soldezo.datatypes

import com.soldezo.datatypes.base.Delimited
import com.soldezo.datatypes.base.Encodable
import java.io.IOException
import java.io.Serializable
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.abs

data class Money(
    val minorUnits: Long,
    val currency: Currency
): Encodable, Delimited, Serializable {
    
    /**
     * Computed once, on first access, by shifting the decimal point left by the currency's places,
     * so 12345 minor units with 2 places gives 123.45.
     */
    val amount by lazy { BigDecimal(minorUnits).scaleByPowerOfTen(-currency.decimalPlaces) }
    
	override fun encode(): String {
        val decimalPlaces = currency.decimalPlaces
        
        // A currency with 0 places prints the raw count. Otherwise the whole part and the
        // remainder are printed separately; for example, 12345 with 2 places gives 123 and 45, so
        // the text is "123.45".
        val amount = if (decimalPlaces == 0) minorUnits.toString() else {
            val factor = minorFactor(decimalPlaces)
            val minor = (if (minorUnits < 0) -minorUnits else minorUnits) % factor
            // the sign is written separately so amounts between -1 and 0 keep it
            val sign = if (minorUnits < 0) "-" else ""
            // The remainder is zero-padded to the currency's width, so -5 with 2 places prints as
            // "-0.05" rather than "-0.5".
            String.format("%s%d.%0${decimalPlaces}d", sign, abs(minorUnits / factor), minor)
        }
        
        // decode and decodeWithRounding split on this same delimiter, so the two stay in step.
        return "$amount$delim${currency.encode()}"
	}
    
    /**
     * Subtraction throws IllegalArgumentException unless both currencies are equal; the result
     * keeps the shared currency.
     */
    operator fun minus(rhs: Money) = currency.let { lhsCurrency ->
        rhs.currency.let { rhsCurrency ->
            if (lhsCurrency != rhsCurrency)
                throw IllegalArgumentException(
                    "Mismatched currencies: LHS operand has $lhsCurrency, RHS operand has $rhsCurrency")
            Money(
                minorUnits = this.minorUnits - rhs.minorUnits,
                currency = lhsCurrency)
        }
    }
    
    /**
     * Addition has the same currency check as minus and sums the raw minor-unit counts.
     */
    operator fun plus(rhs: Money) = currency.let { lhsCurrency ->
        rhs.currency.let { rhsCurrency ->
            if (lhsCurrency != rhsCurrency)
                throw IllegalArgumentException(
                    "Mismatched currencies: LHS operand has $lhsCurrency, RHS operand has $rhsCurrency")
            Money(
                minorUnits = this.minorUnits + rhs.minorUnits,
                currency = lhsCurrency)
        }
    }
    
    fun isZero() = minorUnits == 0L

    /**
     * Gives the same text as encode, so toString output can be passed back to decode.
     */
    override fun toString() = encode()
    
    /**
     * Read from the companion on each access, so it is never serialized and never null.
     */
    override val delimiter get() = delim

    /**
     * delim lives here, so every instance and every decoder shares one delimiter.
     */
    companion object {
        
        private var delim = " "
        
        /**
         * Returns 10 raised to decimalSize for sizes 0 through 9, so 2 gives 100; both encode and
         * the Long ofMajorUnits depend on it.
         */
        private fun minorFactor(decimalSize: Int) = when (decimalSize) {
            0 -> 1
            1 -> 10
            2 -> 100
            3 -> 1000
            4 -> 10000
            5 -> 100000
            6 -> 1000000
            7 -> 10000000
            8 -> 100000000
            9 -> 1000000000
            
            else -> throw IllegalArgumentException("Invalid decimal place size: $decimalSize")
        }
        
        /**
         * Errors from the currency lookup or the number parse are IllegalArgumentExceptions, and
         * this catch reports them as CodecException.
         */
        @Throws(IOException::class) @JvmStatic fun decode(value: String): Money {
            try {
                val (_amount, currencyCode) = value.chopIntoPair(delim)
                val currency = currencyCode.let(Currency::valueOf)
                val amount = _amount.let(::BigDecimal)
                val decimalPlaces = currency.decimalPlaces
                // A scale above the currency's places would lose precision. With 2 places, "12.5"
                // becomes 1250, while "12.345" is rejected.
                val minorUnits =
                    if (amount.scale() > decimalPlaces) throw CodecException("Partial minor units unsupported: $value") else
                        amount.movePointRight(decimalPlaces).toLong()
                return Money(minorUnits = minorUnits, currency = currency)
            }
            catch (e: IllegalArgumentException) { throw CodecException("Invalid money: $value") }
        }
        
        /**
         * Returns null only when decode throws an IOException; any other exception still
         * propagates.
         */
        @JvmStatic fun decodeOrNull(value: String): Money? = try { decode(value) } catch (e: IOException) { null }
        
        /**
         * Specialized decode that allows for a larger resolution than the final allowed by normal [decode];
         * the value is rounded to the minor units and converted.
         */
        @Throws(IOException::class) @JvmStatic fun decodeWithRounding(value: String): Money {
            try {
                val (_amount, currencyCode) = value.chopIntoPair(delim)
                val currency = currencyCode.let(Currency::valueOf)
                val amount = _amount.let(::BigDecimal)
                val decimalPlaces = currency.decimalPlaces
                // Rounds to the currency's places before shifting, so with 2 places "12.345"
                // becomes 12.35 and then 1235, while "12.344" gives 1234.
                val minorUnits =
                    amount
                    .setScale(decimalPlaces, RoundingMode.HALF_UP)
                    .movePointRight(decimalPlaces)
                    .toLong()
                return Money(minorUnits = minorUnits, currency = currency)
            }
            catch (e: IllegalArgumentException) { throw CodecException("Invalid money: $value") }
        }
        
        @JvmStatic fun zero(currency: Currency) = Money(
            minorUnits = 0L,
            currency = currency)
        
        /**
         * Multiplies by the currency's factor, so 7 major units with 2 places gives 700 minor
         * units.
         */
        @JvmStatic fun ofMajorUnits(majorUnits: Long, currency: Currency) = Money(
            minorUnits = majorUnits * minorFactor(currency.decimalPlaces),
            currency = currency)
        
        @JvmStatic fun ofMinorUnits(minorUnits: Long, currency: Currency) = Money(
            minorUnits = minorUnits,
            currency = currency)
        
        /**
         * Construct money from a decimal amount in major units; an amount finer than the
         * currency's minor units throws an [ArithmeticException].
         */
        @JvmStatic fun ofMajorUnits(amount: BigDecimal, currency: Currency) = Money(
            minorUnits = amount.movePointRight(currency.decimalPlaces).longValueExact(),
            currency = currency)
    }
    
}
