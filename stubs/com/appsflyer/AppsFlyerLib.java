// Stand-in for the AppsFlyer SDK (not available here): keeps the dev key it was started with and
// every tracked event (name and values), in order.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    public static class Event {
        public final String name;
        public final Map<String, Object> values;

        Event(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public String devKey;
    public boolean tracking;
    public int launches;
    public final List<Event> events = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void trackAppLaunch(Context context, String devKey) {
        this.devKey = devKey;
        launches++;
    }

    public void startTracking(Context context, String devKey) {
        this.devKey = devKey;
        tracking = true;
    }

    /**
     * Only records the event. The real SDK sends it to AppsFlyer's servers.
     */
    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(new Event(eventName, eventValues == null ? new HashMap<String, Object>() : new HashMap<>(eventValues)));
    }
}
