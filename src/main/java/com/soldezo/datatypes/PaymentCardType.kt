/*
 * Says whether a PaymentCard is a debit card or a credit card.
 */
package com.soldezo.datatypes

enum class PaymentCardType {
    DEBIT,
    CREDIT
}
