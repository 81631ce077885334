/*
 * Callback that receives whether a session is fresh and whether it is enabled.
 */
package appinfo;

public interface SessionListener {
    void onSessionChanged(boolean isFresh, boolean isEnabled);
}
