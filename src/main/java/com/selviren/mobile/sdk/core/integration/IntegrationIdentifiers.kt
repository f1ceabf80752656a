package com.selviren.mobile.sdk.core.integration

import com.selviren.mobile.sdk.core.util.RandomUtil

/**
 * Class to store identifiers for an integration.
 *
 * @param sessionId The ID of the session associated with the integration.
 * @param componentId The ID of the component associated with the integration.
 */
class IntegrationIdentifiers(private val sessionId: String?, private val componentId: String?) {

    /**
     * Returns the component ID.
     */
    fun getComponentId(): String? {
        return componentId
    }

    /**
     * Returns the session ID.
     */
    fun getSessionId(): String? {
        return sessionId
    }

    /**
     * Compares this IntegrationIdentifiers instance to another object.
     *
     * @param other The object to compare with.
     * @return `true` if the object is an IntegrationIdentifiers instance with the same session and component IDs, `false` otherwise.
     */
    override fun equals(other: Any?): Boolean {
        // If the compared object is exactly the same object in memory
        // then they can be considered equal
        if (this === other) return true

        // or else if the other's class is not an IntegrationIdentifiers then false
        if (other !is IntegrationIdentifiers) return false

        // compare the ids
        if (sessionId != other.sessionId) return false
        // Two null IDs compare equal here, so instances with both IDs null are equal.
        if (componentId != other.componentId) return false

        return true
    }

    /**
     * Returns the hash code for this IntegrationIdentifiers instance.
     */
    override fun hashCode(): Int {
        // A null ID contributes 0, matching equals treating two nulls as equal.
        var result = sessionId?.hashCode() ?: 0
        result = 31 * result + (componentId?.hashCode() ?: 0)
        return result
    }

    /**
     * Returns a string representation of this IntegrationIdentifiers instance.
     *
     * @return The string representation of this IntegrationIdentifiers instance.
     */
    override fun toString(): String {
        return "IntegrationIdentifiers(sessionId=$sessionId, componentId=$componentId)"
    }

    companion object {
        /**
         * Generates a new [IntegrationIdentifiers] instance with a random UUID.
         *
         * @return The new instance.
         */
        fun create(): IntegrationIdentifiers {
            val id = RandomUtil.UUID().toString()
            // Both IDs share one UUID, so a generated instance's session ID always equals its
            // component ID.
            return IntegrationIdentifiers(sessionId = id, componentId = id)
        }
    }
}
