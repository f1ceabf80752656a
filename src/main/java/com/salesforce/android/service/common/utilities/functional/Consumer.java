/*
 * Callback that takes one value, as Optional.ifPresent uses it.
 */
package com.salesforce.android.service.common.utilities.functional;

public interface Consumer<T> {
    void consume(T value);
}
