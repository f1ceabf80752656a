/*
 * Holds a company's contact, address and banking details behind ICompanyInformation, with optional
 * bank account, sort code and phone word.
 */
package com.soldezo.datatypes

/**
 * Describes a company's contact, address and banking details.
 */
data class CompanyInformation(
    override val address: Address,
    override val bankAccountNumber: String?,
    override val businessName: String,
    override val formattedPhone: String,
    override val formattedPhoneWord: String?,
    override val phoneE164: String,
    override val pressEmail: String,
    override val sortCode: String?,
    override val supportEmail: String,
    override val websiteHostname: String,
    override val noPhoneSupport: Boolean = false
) : ICompanyInformation {

    /**
     * Built once per instance on first access by prefixing https to the hostname. Because it is
     * declared in the class body, it is left out of equals, hashCode, toString and copy.
     */
    val websiteUrl by lazy { "https://$websiteHostname" }
}
