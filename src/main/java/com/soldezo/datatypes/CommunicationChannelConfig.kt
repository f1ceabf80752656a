/*
 * Holds channel flags for phone, chat and webform, plus an incubation flag, and merges two such
 * configs.
 */
package com.soldezo.datatypes

data class CommunicationChannelConfig(
    val incubation: Boolean,
    val phoneEnabled: Boolean,
    val chatEnabled: Boolean,
    val webformEnabled: Boolean
) {

    /**
     * Incubation is set if either config sets it, and a channel stays enabled only if both enable
     * it. A null other config returns an equal copy of this one. For example, phone true here and
     * false in the other gives false.
     */
    fun combine(otherConfig: CommunicationChannelConfig?): CommunicationChannelConfig {
        return CommunicationChannelConfig(
            incubation = otherConfig?.incubation ?: false || incubation,
            phoneEnabled = otherConfig?.phoneEnabled ?: true && phoneEnabled,
            chatEnabled = otherConfig?.chatEnabled ?: true && chatEnabled,
            webformEnabled = otherConfig?.webformEnabled ?: true && webformEnabled,
        )
    }
}
