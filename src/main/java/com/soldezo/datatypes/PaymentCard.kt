/*
 * Holds a payment card's type, provider, last four digits, expiry and bin.
 */
package com.soldezo.datatypes

data class PaymentCard(
    val type: PaymentCardType,
    val provider: PaymentCardProvider,
    val lastFour: String,
    val expiry: PaymentExpiry,
    val bin: Long
)
