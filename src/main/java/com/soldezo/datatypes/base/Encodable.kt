/*
 * Declares the single string form that a value takes when encoded.
 */
package com.soldezo.datatypes.base

interface Encodable {
    fun encode(): String
}
