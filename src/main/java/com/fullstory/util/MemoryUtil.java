/*
 * Integer helpers over the JVM's shared Runtime memory figures.
 */
package com.fullstory.util;

public class MemoryUtil {
    private static final Runtime runtime = Runtime.getRuntime();

    public static int percentOf(long v, long of) {
        // Truncating division: percentOf(1, 3) gives 33, and of = 0 throws ArithmeticException.
        return (int) (v * 100 / of);
    }

    public static long getMaxMemory() {
        return runtime.maxMemory();
    }

    public static long subtractUsedMemory(long of) {
        return of - (runtime.totalMemory() - runtime.freeMemory());
    }

}
