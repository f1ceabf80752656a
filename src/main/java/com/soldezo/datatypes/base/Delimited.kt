/*
 * Supplies the separator string that a type puts between its encoded parts.
 */
package com.soldezo.datatypes.base

interface Delimited {
    val delimiter: String
}
