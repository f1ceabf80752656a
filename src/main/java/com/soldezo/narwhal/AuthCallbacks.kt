package com.soldezo.narwhal

import com.soldezo.datatypes.Corridor

/**
 * What the SoldezoAuth module asks of the host activity.
 */
interface AuthCallbacks {
    /** A credential loaded from the device's store. */
    interface CredentialsResult {
        fun getEmail(): String
        /**
         * Null when the store holds no password for the email.
         */
        fun getPassword(): String?
    }

    /** The state of a sign-in that JS has completed. */
    data class AuthState(
        val customerId: String,
        val accessToken: String,
        val refreshToken: String,
        val tokenType: String,
        val email: String?,
        val phone: String?,
        val signInMethod: String?
    )

    /** The logging identifiers after a sign-out. */
    data class AuthIdentifiers(val sessionId: String, val deviceId: String)

    /** Why an email address is asked for. */
    enum class AuthPurpose {
        LOGIN,
        SIGNUP
    }

    fun saveCredential(email: String, password: String, callback: (Boolean) -> Unit)

    /**
     * The Boolean in the callback is what fromCredentials takes as fromPicker.
     */
    fun loadCredential(username: String?, userInteractionAllowed: Boolean, callback: (CredentialsResult?, Boolean) -> Unit)

    fun onSignedIn(authState: AuthState, corridor: Corridor, callback: (Boolean) -> Unit)

    fun onSignedOut(callback: (AuthIdentifiers) -> Unit)

    fun requestEmailHint(purpose: AuthPurpose, callback: (String?) -> Unit)
}
