package app.tracking.dispatch;

import app.cache.model.CacheStore;
import entry.AppVariableController;
import entry.TagEntry;
import com.client.core.base.logging.crash.Clock;

import com.google.android.gms.tagmanager.zzgn;

public class EventDispatcher implements AppVariableController {

    public final CacheStore dispatcher;
    public final Clock idStorage;

    public EventDispatcher(CacheStore dispatcher, Clock idStorage) {
        this.dispatcher = dispatcher;
        this.idStorage = idStorage;
    }

    /**
     * The resource is always stored first, and "did" also updates the clock's device id and the
     * static zzgn.deviceId. A null deviceGroupOwnerId throws after the insert.
     */
    public final void storeAndDispatchDeviceId(String deviceGroupOwnerId, String deviceId) {
        TagEntry resource = new TagEntry(deviceId, "null", deviceGroupOwnerId);
        this.dispatcher.insertResource(resource);
        // A "did" entry also updates the stored device id.
        if (deviceGroupOwnerId.equals("did")) {
            this.idStorage.setDeviceId(deviceId);
            zzgn.deviceId = deviceId;
        }
    }

    /**
     * Stores the event without any extra checks.
     */
    public void dispatchEvent(String userId, String uiEventType, String eventType) {
        TagEntry events = new TagEntry(userId, uiEventType, eventType);
        dispatcher.insertResource(events);
    }
}
