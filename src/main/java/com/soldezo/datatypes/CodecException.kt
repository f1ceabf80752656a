/*
 * Decode failures are IOExceptions, so any IOException handler also catches them.
 */
package com.soldezo.datatypes

import java.io.IOException

class CodecException(message: String) : IOException(message)
