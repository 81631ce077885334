package app.core.performance;

/**
 * Receives request and app start timings.
 */
public interface PerformanceLogger {

    void logRequestTime(String name, long duration);

    /**
     * The three completion timestamps of one app start come in a single call.
     */
    void logAppStart(long appLaunchCompletedTs, long loginLaunchCompletedTs, long verifyLaunchCompletedTs);
}
