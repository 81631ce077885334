package entry;

/**
 * Stores the app variables (device id, user and event values) in the cache store.
 */
public interface AppVariableController {

    void storeAndDispatchDeviceId(String deviceGroupOwnerId, String deviceId);

    /**
     * Dispatches an event for the user, carrying both the UI event type and the event type.
     */
    void dispatchEvent(String userId, String uiEventType, String eventType);
}
