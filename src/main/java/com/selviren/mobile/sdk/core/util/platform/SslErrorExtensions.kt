/*
 * Maps an SslError's primary error code to its constant's name, such as SSL_EXPIRED to
 * "SSL_EXPIRED". Any other code gives null.
 */
package com.selviren.mobile.sdk.core.util.platform

import android.net.http.SslError

internal fun SslError.toErrorName(): String? = when (primaryError) {
    SslError.SSL_NOTYETVALID -> "SSL_NOTYETVALID"
    SslError.SSL_EXPIRED -> "SSL_EXPIRED"
    SslError.SSL_IDMISMATCH -> "SSL_IDMISMATCH"
    SslError.SSL_DATE_INVALID -> "SSL_DATE_INVALID"
    SslError.SSL_INVALID -> "SSL_INVALID"
    SslError.SSL_UNTRUSTED -> "SSL_UNTRUSTED"
    else -> null
}
