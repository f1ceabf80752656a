/*
 * Contract for a postal address with two street lines, city, subdivision and postal code.
 */
package com.soldezo.datatypes

interface Address {
    val street: String
    val streetLine2: String
    val city: String
    val subdivision: Subdivision
    val postalCode: String
}
