// Stand-in for Google Analytics' Tracker: keeps its settings and every hit sent through it (each
// hit merged with the tracker's own parameters, as the real tracker sends it).
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    public final String trackingId;
    public double sampleRate = 100.0d;
    public boolean anonymizeIp;
    public final Map<String, String> params = new HashMap<>();
    public final List<Map<String, String>> sentHits = new ArrayList<>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setSampleRate(double sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setAnonymizeIp(boolean anonymizeIp) {
        this.anonymizeIp = anonymizeIp;
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void set(String key, String value) {
        params.put(key, value);
    }

    /**
     * Keeps every hit whatever sampleRate is. The real tracker samples hits and sends them out.
     */
    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(params);
        sent.putAll(hit);
        sentHits.add(sent);
    }
}
