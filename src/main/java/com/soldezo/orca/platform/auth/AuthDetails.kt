package com.soldezo.orca.platform.auth

import org.joda.time.Instant

/**
 * The tokens a sign-in gives, and when it was given.
 */
data class AuthDetails(
    val customerId: String,
    val accessToken: String,
    val refreshToken: String,
    val tokenType: String,
    val issuedAt: Instant
)
