/*
 * Card networks that a PaymentCard can name as its provider.
 */
package com.soldezo.datatypes

enum class PaymentCardProvider {
    VISA,
    MASTERCARD,
    JCB,
    AMEX,
    DISCOVER,
    EN_ROUTE,
    DINERS_CLUB,
    MAESTRO,
    CARTES_BANCAIRES
}
