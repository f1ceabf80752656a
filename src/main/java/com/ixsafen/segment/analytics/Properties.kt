package com.ixsafen.segment.analytics

/**
 * Properties of one user event: a map of property names to values.
 */
class Properties : LinkedHashMap<String, Any>()
