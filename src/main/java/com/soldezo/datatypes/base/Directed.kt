/*
 * Encodes a source and target by joining their encodings with the delimiter, so "A", "-", "B"
 * gives "A-B".
 */
package com.soldezo.datatypes.base

interface Directed<N : Encodable> : Encodable, Delimited {

    val source: N
    val target: N

    override fun encode(): String =
            "${source.encode()}${this.delimiter}${target.encode()}"
}
