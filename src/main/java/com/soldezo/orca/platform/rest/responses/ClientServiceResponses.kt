/*
 * Data types for service replies. The forex reply is a bare list of Forex quotes, each holding a
 * cross, product type, optional promo, rate, expiry and rate id.
 */
package com.soldezo.orca.platform.rest.responses

import com.soldezo.datatypes.Cross
import com.soldezo.datatypes.Money
import org.joda.time.Instant
import java.math.BigDecimal

object ClientServiceResponses {
    /**
     * Subclassing ArrayList keeps the element type Forex in this class's signature, so converters
     * can read it there.
     */
    class GetForexResponse : ArrayList<Forex>()

    data class ExtendAuthResponse(
            val expirationDate: Instant
    )

    data class Forex(
            val cross: Cross,
            val productType: ProductType,
            val promo: Promo?,
            val rate: BigDecimal,
            val validUntilDate: Instant,
            val forexRateId: String
    )

    data class Promo(
            val rate: BigDecimal,
            val capAmount: Money?
    )

    data class ShareChannel(
            val channelId: String,
            val imageUrl: String?,
            val shareMessage: String,
            val shareTitle: String?,
            val shareUrl: String
    )

    enum class PaymentMethod {
        BANK,
        DEBIT,
        CREDIT,
        DIRECT_DEPOSIT
    }

    enum class ProductType {
        BASIC,
        EXPRESS
    }
}
