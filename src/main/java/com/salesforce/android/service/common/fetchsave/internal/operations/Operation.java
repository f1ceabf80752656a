/*
 * Work that is begun with start and whose outcome is then read through the Async from
 * getReturnValue.
 */
package com.salesforce.android.service.common.fetchsave.internal.operations;

import com.salesforce.android.service.common.utilities.control.Async;

public interface Operation<T> {
    Operation<T> start();

    Async<T> getReturnValue();
}
