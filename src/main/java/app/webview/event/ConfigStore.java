package app.webview.event;

import app.core.events.EventBridge;

import org.json.JSONArray;

/**
 * Sends state changes (connectivity, location SDK notifications) to the pages through the event
 * bridge.
 */
public class ConfigStore {

    public final EventBridge bridge;

    public ConfigStore(EventBridge bridge) {
        this.bridge = bridge;
    }

    /**
     * Passes the name and parameters to the bridge as they are; nothing is checked here.
     */
    public void sendEvent(String eventName, JSONArray parameters) {
        bridge.sendEvent(eventName, parameters);
    }
}
