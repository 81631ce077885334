package app.di.providers;

import app.core.events.EventBridge;
import app.webview.event.ConfigStore;

/**
 * Module that binds the activity's EventBridge and the ConfigStore that sends state changes
 * through it.
 */
public class EventModule {
    public EventBridge provideEventBridge() {
        return new EventBridge();
    }

    /**
     * Each call builds a new store around the given bridge, and the store sends its state changes
     * through that bridge.
     */
    public ConfigStore provideConfigStore(EventBridge bridge) {
        return new ConfigStore(bridge);
    }
}
