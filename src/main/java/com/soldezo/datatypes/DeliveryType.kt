/*
 * Enumerates delivery methods, from cash pickup and bank deposit to wallet and card options.
 */
package com.soldezo.datatypes

enum class DeliveryType {
    CASH_PICKUP,
    BANK_DEPOSIT,
    HOME_DELIVERY,
    DIRECT_TO_PHONE,
    RECEIVER_CHOOSES,
    UPI,
    ALIPAY,
    PUSH_TO_CARD,
    WECHAT_PAY,
}
