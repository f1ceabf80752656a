/*
 * A card expiry, held as separate integer year and month values.
 */
package com.soldezo.datatypes

data class PaymentExpiry(
    val year: Int,
    val month: Int
)
