// Stand-in for Firebase Analytics (not available here): keeps each logged event (name and
// parameters), the user id and the collection settings.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {

    public static class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    private static FirebaseAnalytics instance;

    public final List<Event> events = new ArrayList<>();
    public String userId;
    public final Bundle userProperties = new Bundle();
    public Boolean adPersonalization;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        events.add(new Event(name, params == null ? new Bundle() : new Bundle(params)));
    }

    public void setUserId(String id) {
        userId = id;
    }

    /**
     * A null value is stored as a null entry here; the real call removes the property.
     */
    public void setUserProperty(String name, String value) {
        userProperties.putString(name, value);
    }
}
