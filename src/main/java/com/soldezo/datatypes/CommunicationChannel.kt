/*
 * Pairs optional origin and destination countries with an optional language; each may be null.
 */
package com.soldezo.datatypes

import java.util.Locale

data class CommunicationChannel(
    val originationCountry: Country?,
    val destinationCountry: Country?,
    val language: Locale?
)
