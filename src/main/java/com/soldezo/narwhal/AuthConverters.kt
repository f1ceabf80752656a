package com.soldezo.narwhal

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import java.util.Date

/**
 * Conversions between the SoldezoAuth module's JS values and the host activity's types.
 */
object AuthConverters {
    fun fromIdentifiers(identifiers: AuthCallbacks.AuthIdentifiers): WritableMap = Arguments.createMap().apply {
        putString("sessionId", identifiers.sessionId)
        putString("deviceId", identifiers.deviceId)
    }

    /** "login" or "signup", in any case. */
    fun toEmailHintPurpose(purpose: String): AuthCallbacks.AuthPurpose =
        AuthCallbacks.AuthPurpose.valueOf(purpose.uppercase())

    /**
     * Null when nothing was found without the picker; else the credential's email and password,
     * with canceled set when the picker was left without a choice.
     */
    fun fromCredentials(credentials: AuthCallbacks.CredentialsResult?, fromPicker: Boolean): WritableMap? {
        // With no credential and no picker, JS gets null rather than a map.
        if (credentials == null && !fromPicker) return null
        return Arguments.createMap().apply {
            putString("email", credentials?.getEmail())
            putString("password", credentials?.getPassword())
            // A picker left without a choice gives null email and password with canceled set to
            // true.
            putBoolean("canceled", credentials == null)
        }
    }

    /**
     * A missing key and a JS null both read as null.
     */
    private fun ReadableMap.optString(key: String): String? = if (hasKey(key) && !isNull(key)) getString(key) else null

    /**
     * The four token fields are read without a presence check, unlike the three optional ones.
     */
    fun toAuthState(map: ReadableMap): AuthCallbacks.AuthState = AuthCallbacks.AuthState(
        customerId = map.getString("customerId"),
        accessToken = map.getString("accessToken"),
        refreshToken = map.getString("refreshToken"),
        tokenType = map.getString("tokenType"),
        email = map.optString("email"),
        phone = map.optString("phone"),
        signInMethod = map.optString("signInMethod")
    )

    /** difficulty (leading zero bits), expiration (ms since the epoch), hash (URL-safe base64). */
    fun toProofOfWorkChallenge(map: ReadableMap): AuthModule.ProofOfWorkChallenge = AuthModule.ProofOfWorkChallenge(
        difficulty = map.getInt("difficulty"),
        expiration = Date(map.getDouble("expiration").toLong()),
        hash = map.getString("hash"),
        original = map
    )

    fun fromProofOfWorkSolution(solution: AuthModule.ProofOfWorkSolution): WritableMap = Arguments.createMap().apply {
        // The challenge is returned exactly as JS sent it.
        putMap("challenge", solution.challenge.original)
        putString("nonce1", solution.nonce1)
        putString("nonce2", solution.nonce2)
    }
}
