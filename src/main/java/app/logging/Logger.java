/*
 * Three logging levels, each taking two strings and a Result that may hold a Throwable.
 */
package app.logging;

import app.util.Result;

public interface Logger {
    void logError(String message, String domain, Result<Throwable> throwableResult);
    void logDebug(String message, String domain, Result<Throwable> throwableResult);
    void logWarn(String message, String domain, Result<Throwable> throwableResult);
}
