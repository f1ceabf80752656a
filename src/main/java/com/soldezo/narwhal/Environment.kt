package com.soldezo.narwhal

/**
 * The server environment the app talks to: its base URL, and which kind of deployment it is.
 */
data class Environment(val baseUrl: String, val domain: Domain) {
    enum class Domain {
        DEVELOPMENT,
        STAGING,
        PRODUCTION
    }
}
