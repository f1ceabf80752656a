/*
 * Describes the national ID format a country accepts: a display title, a short type label, a
 * regex, a digit count and an example. The companion keeps one fixed entry per configured country,
 * keyed by that country. Lookup and validation throw IllegalStateException for any country missing
 * from the table, so callers can check isConfigured first. Validation compiles the stored pattern
 * and matches it against the whole input.
 */
package com.soldezo.datatypes

/**
 * digitCount is text so it can hold a range such as "8-9"; it is not used in validation.
 */
data class NationalIdField(
    val country: Country,
    val title: String,
    val type: String,
    val pattern: String,
    val digitCount: String,
    val example: String
)
{
    companion object {

        private fun countryNotConfiguredException(country: Country) =
            IllegalStateException(
                "National Id is not configured for country: \"$country\""
            )

        /**
         * associateBy keys the entries by country, and a repeated country would keep only the last
         * entry. The Rwanda pattern's second alternative also accepts letters, digits, hyphens and
         * spaces.
         */
        private val nationalIdCountryMap: Map<Country, NationalIdField> =
            setOf(
                NationalIdField(
                    country = Country.Argentina,
                    title = "Código Único de Identificación Tributaria/Laboral (CUIT/CUIL)",
                    type = "CUIT/CUIL",
                    pattern = "^[0-9]{2}-?[0-9]{8}-?[0-9]\$",
                    digitCount = "11",
                    example = "12-34567890-1"
                ),
                NationalIdField(
                    country = Country.Brazil,
                    title = "Cadastro de Pessoas Físicas (CPF)",
                    type = "CPF",
                    pattern = "^[0-9]{3}\\.?[0-9]{3}\\.?[0-9]{3}-?[0-9]{2}$",
                    digitCount = "11",
                    example = "123.456.789-09"
                ),
                NationalIdField(
                    country = Country.Chile,
                    title = "Rol Único Tributario",
                    type = "RUT",
                    pattern = "^[0-9]{1,2}\\.?[0-9]{3}\\.?[0-9]{3}-?[0-9Kk]\$",
                    digitCount = "8-9",
                    example = "12.345.678-9"
                ),
                NationalIdField(
                    country = Country.Uruguay,
                    title = "Cédula de Identidad",
                    type = "ID",
                    pattern = "^[0-9]{1,2}\\.?[0-9]{3}\\.?[0-9]{3}-?[0-9]$",
                    digitCount = "8-9",
                    example = "12.345.678-9"
                ),
                NationalIdField(
                    country = Country.Rwanda,
                    title = "National ID or Passport",
                    type = "ID or Passport",
                    pattern = "^(?:\\s*\\d){16}[\\s]*\$|^[A-Za-z0-9\\-\\s]*\$",
                    digitCount = "16",
                    example = "0 7171 0 6672145 0 21"
                )
            ).associateBy { it.country }

        /**
         * Once isConfigured has passed, the non-null assertion cannot fail.
         */
        @Throws(IllegalStateException::class)
        @JvmStatic
        fun getNationalId(country: Country) =
            if (!isConfigured(country)) throw countryNotConfiguredException(country)
            else nationalIdCountryMap[country]!!

        @JvmStatic
        fun isConfigured(country: Country) =
            nationalIdCountryMap[country] != null

        /**
         * matches needs the entire string to match. The dot and dash separators are optional, so
         * for Brazil both "123.456.789-09" and "12345678909" pass.
         */
        @JvmStatic
        fun validateNationalId(nationalId: String, country: Country): Boolean =
            getNationalId(country)
            .pattern
            .toRegex()
            .matches(nationalId)

    }

}
