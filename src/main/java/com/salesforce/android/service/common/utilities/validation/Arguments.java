/*
 * Static precondition checks that throw right away, so a bad argument fails where it is passed.
 */
package com.salesforce.android.service.common.utilities.validation;

/** Argument checks that throw at once. */
public final class Arguments {
    private Arguments() {
    }

    public static <T> T checkNotNull(T value) {
        // For example, checkNotNull(null) throws a NullPointerException with "Argument must not be
        // null".
        return checkNotNull(value, "Argument must not be null");
    }

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        // Returns the checked value so the check can sit inside an assignment.
        return value;
    }

    public static void check(boolean condition, String message) {
        if (!condition) {
            // Throws an IllegalArgumentException carrying the given message when the condition is
            // false.
            throw new IllegalArgumentException(message);
        }
    }
}
