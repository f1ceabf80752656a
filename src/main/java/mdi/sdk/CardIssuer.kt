package mdi.sdk

/** Card issuers, known by the leading digits of the card number. */
enum class CardIssuer(val displayName: String, private val prefixes: List<IntRange>) {
    /**
     * Entries are checked in declaration order and the first match wins. UNKNOWN has no prefixes
     * and is only the fallback.
     */
    AMEX("American Express", listOf(34..34, 37..37)),
    DISCOVER("Discover", listOf(6011..6011, 644..649, 65..65)),
    MASTERCARD("Mastercard", listOf(2221..2720, 51..55)),
    VISA("Visa", listOf(4..4)),
    UNKNOWN("Unknown", emptyList());

    companion object {
        /** The issuer of [pan]; UNKNOWN when none matches. */
        @JvmStatic
        fun fromPan(pan: String?): CardIssuer = entries.firstOrNull { issuer ->
            issuer.prefixes.any { range ->
                val digits = range.first.toString().length
                // As many leading digits are read as the range's first bound has. For example,
                // "5412…" reads 54, which is in 51..55, so MASTERCARD. A null pan, or one too
                // short, skips the range.
                pan != null && pan.length >= digits && pan.take(digits).toIntOrNull()?.let { it in range } == true
            }
        } ?: UNKNOWN
    }
}
