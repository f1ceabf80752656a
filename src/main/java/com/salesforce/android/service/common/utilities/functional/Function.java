/*
 * Single-argument transform used by Async.map and chain to derive values.
 */
package com.salesforce.android.service.common.utilities.functional;

public interface Function<I, O> {
    O apply(I input);
}
