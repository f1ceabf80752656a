/*
 * Creates a ServiceLogger around the slf4j logger named for the given class. Each call wraps a new
 * instance.
 */
package com.salesforce.android.service.common.utilities.logging;

import org.slf4j.LoggerFactory;

public final class ServiceLogging {
    private ServiceLogging() {
    }

    public static ServiceLogger getLogger(Class<?> type) {
        return new ServiceLogger(LoggerFactory.getLogger(type));
    }
}
