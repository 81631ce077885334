package app.core.report;

/**
 * Writes the user and device ids into the crash reports.
 */
public interface Reporter {

    void setUserId(String userId);

    void setDeviceId(String deviceId);
}
