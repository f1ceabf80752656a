/*
 * Maps ISO 4217 alphabetic codes to enum constants, each with a decimal place count and a display
 * symbol, and converts between constants and code strings. encode and toString both give the
 * constant name, and decode reads that name back with valueOf. So decode(c.encode()) returns c for
 * every constant. decode throws on unknown input, while decodeOrNull returns null instead.
 */
package com.soldezo.datatypes

import com.soldezo.datatypes.base.Encodable
import java.io.IOException

/**
 * ISO 4217 currency codes.
 */

enum class Currency(val decimalPlaces: Int, val symbol: String) : Encodable {
    /**
     * Each entry passes its decimal place count and then its display symbol. Symbols are not
     * unique: AUD, BBD, CAD and USD all use "$", and GBP, FKP and GIP share "£". A symbol
     * therefore cannot be mapped back to a single currency.
     */
    AED(2, "د.إ"),

    AFN(2, "؋"),

    ALL(2, "Lek"),

    AMD(2, "AMD"),

    ANG(2, "ƒ"),

    AOA(2, "Kz"),

    ARS(2, "ARS$"),

    AUD(2, "$"),

    AWG(2, "ƒ"),

    AZN(2, "₼"),

    BAM(2, "KM"),

    BBD(2, "$"),

    BDT(2, "৳"),

    BGN(2, "лв"),

    BHD(3, "BD"),

    BIF(0, "FBu"),

    BMD(2, "$"),

    BND(2, "$"),

    BOB(2, "Bs"),

    BOV(2, "BOV"),

    BRL(2, "R$"),

    BSD(2, "$"),

    BTN(2, "Nu."),

    BWP(2, "P"),

    BYN(2, "Br"),

    BYR(0, "Br"),

    BZD(2, "BZ$"),

    CAD(2, "$"),

    CDF(2, "FC"),

    CHE(2, "Kč"),

    CHF(2, "CHF"),

    CHW(2, "CHW"),

    CLF(4, "UF"),

    CLP(0, "CLP$"),

    CNY(2, "¥"),

    COP(2, "COL$"),

    COU(2, "COU"),

    CRC(2, "₡"),

    CUC(2, "CUC$"),

    CUP(2, "₱"),

    CVE(2, "$"),

    CZK(2, "Kč"),

    DJF(0, "Fdj"),

    DKK(2, "kr."),

    DOP(2, "RD$"),

    DZD(2, "دج"),

    EGP(2, "LE"),

    ERN(2, "Nfk"),

    ETB(2, "Br"),

    EUR(2, "€"),

    FJD(2, "$"),

    FKP(2, "£"),

    GBP(2, "£"),

    GEL(2, "₾"),

    GGP(2, "£"),

    GHS(2, "GH¢"),

    GIP(2, "£"),

    GMD(2, "D"),

    GNF(0, "FG"),

    GTQ(2, "Q"),

    GYD(2, "$"),

    HKD(2, "HK$"),

    HNL(2, "L"),

    HRK(2, "kn"),

    HTG(2, "G"),

    HUF(2, "Ft"),

    IDR(2, "Rp"),

    ILS(2, "₪"),

    IMP(2, "£"),

    INR(2, "₹"),

    IQD(3, "د.ع"),

    IRR(2, "﷼"),

    ISK(0, "kr"),

    JEP(2, "£"),

    JMD(2, "J$"),

    JOD(3, "د.ا"),

    JPY(0, "¥"),

    KES(2, "KSh"),

    KGS(2, "лв"),

    KHR(2, "៛"),

    KMF(0, "CF"),

    KPW(2, "₩"),

    KRW(0, "₩"),

    KWD(3, "ك"),

    KYD(2, "$"),

    KZT(2, "KZT"),

    LAK(2, "₭"),

    LBP(2, "ل.ل"),

    LKR(2, "₨"),

    LRD(2, "$"),

    LSL(2, "LSL"),

    LYD(3, "LD"),

    MAD(2, "DH"),

    MDL(2, "L"),

    MGA(2, "Ar"),

    MKD(2, "ден"),

    MMK(2, "K"),

    MNT(2, "₮"),

    MOP(2, "MOP$"),

    MRO(2, "UM"),

    MRU(2, "UM"),

    MUR(2, "₨"),

    MVR(2, "Rf"),

    MWK(2, "MK"),

    MXN(2, "MEX$"),

    MXV(2, "MXV"),

    MYR(2, "RM"),

    MZN(2, "MT"),

    NAD(2, "$"),

    NGN(2, "₦"),

    NIO(2, "C$"),

    NOK(2, "kr"),

    NPR(2, "रु"),

    NZD(2, "$"),

    OMR(3, "﷼"),

    PAB(2, "B/."),

    PEN(2, "S/."),

    PGK(2, "K"),

    PHP(2, "₱"),

    PKR(2, "₨"),

    PLN(2, "zł"),

    PYG(0, "₲"),

    QAR(2, "﷼"),

    RON(2, "lei"),

    RSD(2, "РСД"),

    RUB(2, "₽"),

    RWF(0, "FRw"),

    SAR(2, "﷼"),

    SBD(2, "$"),

    SCR(2, "₨"),

    SDG(2, "ج.س."),

    SEK(2, "kr"),

    SGD(2, "S$"),

    SHP(2, "£"),

    SLL(2, "Le"),

    SOS(2, "S"),

    SPL(2, "SPL"),

    SRD(2, "$"),

    SSP(2, "£"),

    STD(2, "Db"),

    STN(2, "Db"),

    SVC(2, "SVC$"),

    SYP(2, "£"),

    SZL(2, "SZL"),

    THB(2, "฿"),

    TJS(2, "SM"),

    TMT(2, "T"),

    TND(3, "DT"),

    TOP(2, "T$"),

    TRY(2, "TRY"),

    TTD(2, "TT$"),

    TVD(2, "$"),

    TWD(2, "NT$"),

    TZS(2, "TSh"),

    UAH(2, "₴"),

    UGX(0, "UGX"),

    USD(2, "$"),

    USN(2, "USN"),

    UYI(0, "UYI"),

    UYU(2, "\$U"),

    UZS(2, "лв"),

    VEF(2, "Bs."),

    VND(0, "₫"),

    VUV(0, "VT"),

    WST(2, "$"),

    XAF(0, "FCFA"),

    XAG(2, "XAG"),

    XAU(2, "XAU"),

    XBA(2, "XBA"),

    XBB(2, "XBB"),

    XBC(2, "XBC"),

    XBD(2, "XBD"),

    /**
     * XBT has the largest decimal place count in the table, 8; CLF is next with 4, and the rest
     * use 0, 2 or 3.
     */
    XBT(8, "XBT"),

    XCD(2, "EC$"),

    XDR(2, "SDR"),

    XOF(0, "CFA"),

    XPD(2, "XPD"),

    XPF(0, "XFPF"),

    XPT(2, "XPT"),

    XSU(2, "Sucre"),

    XTS(2, "XTS"),

    XUA(2, "XUA"),

    XXX(2, "XXX"),

    YER(2, "YRIs"),

    ZAR(2, "R"),

    ZMW(2, "ZK"),

    ZWD(2, "Z\$"),

    ZWL(2, "Z\$"),

    ZWN(2, "Z\$"),

    ZWR(2, "Z\$");

    /**
     * Taken from the constant name, so renaming a constant changes its encoded form and breaks
     * decoding of strings already stored.
     */
    val alpha3: String = this.name

    /**
     * Gives the three-letter code that decode accepts, which keeps encode and decode inverse to
     * each other.
     */
    override fun encode(): String {
        return this.alpha3
    }

    /**
     * Overridden to match encode, so string templates and logs show the bare code, e.g. "EUR", and
     * never the symbol.
     */
    override fun toString(): String {
        return this.alpha3
    }

    companion object {

        /**
         * Turns a code string into a constant and converts a failed lookup into a CodecException
         * that carries the rejected input.
         */
        @JvmStatic @Throws(IOException::class)
        fun decode(value: String) : Currency = try {
            // valueOf matches the constant name exactly and is case-sensitive, so "usd" or " USD"
            // fails while "USD" succeeds.
            Currency.valueOf(value)
        } catch (ignored: IllegalArgumentException) {
            throw CodecException("Invalid ISO(2),4217: $value")
        }

        /**
         * Catches IOException from decode and returns null in its place, e.g. "XYZ" yields null,
         * for callers that treat an unknown code as absent.
         */
        @JvmStatic
        fun decodeOrNull(value: String) : Currency? = try {
            decode(value)
        } catch (ignored: IOException) {
            null
        }
    }
}
