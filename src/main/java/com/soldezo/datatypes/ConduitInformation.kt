package com.soldezo.datatypes

/**
 * This class holds information
 * about given conduit and its status.
 */
data class ConduitInformation(val conduit: Conduit, val availabilityStatus: AvailabilityStatus)
