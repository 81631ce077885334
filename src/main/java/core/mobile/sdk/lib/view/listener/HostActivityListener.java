package core.mobile.sdk.lib.view.listener;

/**
 * Marker type of the launcher activity.
 */
public interface HostActivityListener {
}
