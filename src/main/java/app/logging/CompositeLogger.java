/*
 * Forwards each log call, unchanged, to every logger in a collection, in iteration order. The
 * collection is kept by reference, so later changes to it affect later calls. An exception from
 * one logger stops the remaining loggers from receiving that call.
 */
package app.logging;

import app.util.Result;

import java.util.Collection;

public final class CompositeLogger implements Logger {

    public Collection<Logger> loggers;

    public CompositeLogger(Collection<Logger> loggers) {
        this.loggers = loggers;
    }

    @Override
    public void logError(String message, String domain, Result<Throwable> throwableResult) {
        for (Logger logger: loggers) {
            logger.logError(message, domain, throwableResult);
        }
    }

    @Override
    public void logWarn(String message, String text, Result<Throwable> throwableResult) {
        for (Logger logger: this.loggers) {
            logger.logWarn(message, text, throwableResult);
        }
    }

    @Override
    public void logDebug(String message, String domain, Result<Throwable> throwableResult) {
        for (Logger logger: loggers) {
            logger.logDebug(message, domain, throwableResult);
        }
    }
}
