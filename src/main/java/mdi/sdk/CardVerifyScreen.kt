package mdi.sdk

/**
 * A role the card verify screen takes on; its callers use no members of it.
 */
interface CardVerifyScreen
