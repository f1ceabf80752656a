/*
 * A holder for a value that may be absent, where null stands for absence.
 */
package com.salesforce.android.service.common.utilities.functional;

/** A value that may be absent. */
public final class Optional<T> {
    /**
     * One shared instance serves every empty() call. of(null) builds a separate instance that is
     * just as empty.
     */
    private static final Optional<?> EMPTY = new Optional<>(null);
    private final T mValue;

    private Optional(T value) {
        mValue = value;
    }

    public static <T> Optional<T> of(T value) {
        return new Optional<>(value);
    }

    @SuppressWarnings("unchecked")
    public static <T> Optional<T> empty() {
        return (Optional<T>) EMPTY;
    }

    public void ifPresent(Consumer<? super T> consumer) {
        // The consumer is never passed null, because null means the value is absent.
        if (mValue != null) {
            consumer.consume(mValue);
        }
    }
}
