/*
 * Lists three availability states, with no data or behaviour attached.
 */
package com.soldezo.datatypes

enum class AvailabilityStatus {
    LIVE,
    TESTING,
    DISABLED;
}
