package app.core.events;

import core.mobile.sdk.lib.view.web.event.call.EventCallDispatcher;

import com.google.android.gms.tagmanager.zzgn;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

/**
 * Sends app-wide events (push, deep link, sign-in, ...) to the pages of the web views that are
 * added as targets. A page registers the events it handles; features check that before they
 * choose between the page and the server.
 */
public class EventBridge {

    public String tag = EventBridge.class.getSimpleName();
    public final Set<String> registeredEvents = new HashSet<>();
    public final List<EventCallDispatcher> targets = new ArrayList<>();

    /**
     * A set, so registering twice has no extra effect; nothing here removes a name.
     */
    public void register(String eventName) {
        registeredEvents.add(eventName);
    }

    public boolean isRegistered(String eventName) {
        return registeredEvents.contains(eventName);
    }

    /**
     * Same answer as isRegistered.
     */
    public boolean supports(String eventName) {
        return isRegistered(eventName);
    }

    public void addTarget(EventCallDispatcher target) {
        // A target is kept only once, so adding it again does not double its deliveries.
        if (!targets.contains(target)) {
            targets.add(target);
        }
    }

    public void removeTarget(EventCallDispatcher target) {
        targets.remove(target);
    }

    public void sendEvent(String eventName, JSONArray parameters) {
        // With no targets the event is only logged and then dropped, not queued.
        if (targets.isEmpty()) {
            zzgn.logWarning(tag, "no page to send event " + eventName + " to.", true);
        }
        // Iterating a copy lets a target add or remove targets from callEvent without a
        // ConcurrentModificationException. Targets added during the send miss this event.
        for (EventCallDispatcher target : new ArrayList<>(targets)) {
            target.callEvent(eventName, parameters);
        }
    }
}
