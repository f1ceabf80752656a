/*
 * Describes a business's contact, address and banking details. Only formattedPhoneWord,
 * bankAccountNumber and sortCode may be null; every other property is required.
 */
package com.soldezo.datatypes

interface ICompanyInformation {

    val phoneE164: String
    val businessName: String
    val formattedPhone: String
    val formattedPhoneWord: String?
    val pressEmail: String
    val supportEmail: String
    val bankAccountNumber: String?
    val sortCode: String?
    val address: Address
    val noPhoneSupport: Boolean
    val websiteHostname: String

}
