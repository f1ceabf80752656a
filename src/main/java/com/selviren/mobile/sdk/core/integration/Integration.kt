package com.selviren.mobile.sdk.core.integration

/**
 * Each subclass pins both enum names, so only the deprecation flag varies between instances of the
 * same subclass; the singleton objects are never deprecated.
 */
sealed class Integration(
    private val integrationName: IntegrationName,
    private val sdkName: IntegrationSDKName,
    private val deprecated: Boolean
) {
    fun isDeprecated(): Boolean {
        return deprecated
    }

    fun getIntegrationName(): IntegrationName {
        return integrationName
    }

    fun getSdkName(): IntegrationSDKName {
        return sdkName
    }

    /**
     * Equality is one-directional: a.equals(b) holds when b's class is a's class or a superclass
     * of it, so for sibling subclasses it falls back to identity.
     */
    override fun equals(other: Any?): Boolean {
        // Check if the other object is of this object's class or one of its superclasses
        if (other is Integration && other::class.java.isAssignableFrom(this::class.java)) {
            // Compare the integration name, the SDK name and the deprecation flag
            return this.integrationName == other.integrationName
                    && this.sdkName == other.sdkName
                    && this.deprecated == other.deprecated
        }
        // Otherwise, fall back to the default equality
        return super.equals(other)
    }

    /**
     * Hashes the same three fields that equals compares, so equal instances land in the same hash
     * bucket.
     */
    override fun hashCode(): Int {
        var result = integrationName.hashCode()
        result = 31 * result + sdkName.hashCode()
        result = 31 * result + deprecated.hashCode()
        return result
    }

    /**
     * Payments instances with the same flag are equal to each other even though they are separate
     * objects.
     */
    class Payments(deprecated: Boolean) : Integration(
        integrationName = IntegrationName.PAYMENTS,
        sdkName = IntegrationSDKName.PAYMENTS,
        deprecated = deprecated
    )

    class Checkout(deprecated: Boolean) : Integration(
        integrationName = IntegrationName.CHECKOUT,
        sdkName = IntegrationSDKName.CHECKOUT,
        deprecated = deprecated
    )

    /**
     * As an object it has one instance, and its flag is always false.
     */
    object OSM : Integration(
        integrationName = IntegrationName.OSM,
        sdkName = IntegrationSDKName.OSM,
        deprecated = false
    )

    object StandaloneWebView : Integration(
        integrationName = IntegrationName.STANDALONE_WEBVIEW,
        sdkName = IntegrationSDKName.STANDALONE_WEBVIEW,
        deprecated = false
    )

    object KlarnaNetwork : Integration(
        integrationName = IntegrationName.KLARNA_NETWORK,
        sdkName = IntegrationSDKName.KLARNA_NETWORK,
        deprecated = false
    )

    /**
     * The lowercase camel-case value is what toString returns, so string templates and
     * concatenation produce it rather than the constant name.
     */
    enum class IntegrationName(private val value: String) {
        /**
         * Payments SDK
         */
        PAYMENTS("payments"),
        HYBRID("hybrid"),

        /**
         * Checkout SDK
         */
        CHECKOUT("checkout"),

        /**
         * OSM SDK
         */
        OSM("osm"),
        POST_PURCHASE("postPurchase"),

        /**
         * Standalone WebView
         */
        STANDALONE_WEBVIEW("webView"),
        EXPRESS_BUTTON("expressButton"),
        SIGN_IN("signIn"),
        SIGN_IN_BUTTON("signInButton"),

        /**
         * Klarna Network SDK
         */
        KLARNA_NETWORK("klarnaNetwork");

        /**
         * Returns the string value of the IntegrationName enum.
         * @return The value of the IntegrationName enum as a string.
         */
        fun getValue(): String {
            return value
        }

        /**
         * Converts the IntegrationName enum to its string value.
         * @return The value of the IntegrationName enum as a string.
         */
        override fun toString(): String {
            return value
        }
    }

    /**
     * These values are human-readable labels with spaces, unlike the camel-case values of
     * IntegrationName.
     */
    enum class IntegrationSDKName(private val value: String) {
        PAYMENTS("Payment SDK"),
        HYBRID("Hybrid SDK"),
        CHECKOUT("Checkout SDK"),
        OSM("OSM SDK"),
        POST_PURCHASE("Post Purchase SDK"),
        STANDALONE_WEBVIEW("Standalone WebView"),
        EXPRESS_BUTTON("Express Button"),
        SIGN_IN("Sign-In"),
        SIGN_IN_BUTTON("Sign-In Button"),
        KLARNA_NETWORK("Klarna Network");

        /**
         * Returns the string value of the IntegrationSDKName enum.
         * @return The value of the IntegrationSDKName enum as a string.
         */
        fun getValue(): String {
            return value
        }

        /**
         * Converts the IntegrationSDKName enum to its string value.
         * @return The value of the IntegrationSDKName enum as a string.
         */
        override fun toString(): String {
            // Returning the label here means printing a constant yields for example "Payment SDK",
            // not "PAYMENTS".
            return value
        }
    }
}
