/*
 * A coded place whose encoded form defaults to its full code.
 */
package com.soldezo.datatypes.base

interface Location : Encodable {

    val fullCode: String

    val shortCode: String

    override fun encode(): String = this.fullCode
}
