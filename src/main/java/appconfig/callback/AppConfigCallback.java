/*
 * Notifies a listener that the config dialog either applied new settings or was cancelled.
 */
package appconfig.callback;

public interface AppConfigCallback {
    void onConfigApplied();

    void onCancel();
}
