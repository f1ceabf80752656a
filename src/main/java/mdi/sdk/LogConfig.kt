/*
 * Holds the tag StatTracker logs under; callers may reassign it.
 */
package mdi.sdk

object LogConfig {
    @JvmField
    var logTag = "CardVerify"
}
