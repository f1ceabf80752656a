/*
 * Passes trace, warn and error messages and their arguments unchanged to one slf4j logger.
 */
package com.salesforce.android.service.common.utilities.logging;

import org.slf4j.Logger;

/** Logger of one class; messages use slf4j's {} placeholders. */
public class ServiceLogger {
    private final Logger mLogger;

    ServiceLogger(Logger logger) {
        mLogger = logger;
    }

    public void trace(String message, Object... args) {
        // slf4j fills each {} with the next argument: ("got {} of {}", 3, 5) logs "got 3 of 5".
        mLogger.trace(message, args);
    }

    public void warn(String message, Object... args) {
        mLogger.warn(message, args);
    }

    public void error(String message, Object... args) {
        mLogger.error(message, args);
    }
}
