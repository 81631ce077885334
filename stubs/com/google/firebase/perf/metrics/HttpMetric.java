// Stand-in for Firebase Performance Monitoring's HttpMetric: values kept in memory.
package com.google.firebase.perf.metrics;

public class HttpMetric {
    public final String url;
    public final String method;
    public int responseCode;
    public long startMillis;
    public long stopMillis;

    public HttpMetric(String url, String method) {
        this.url = url;
        this.method = method;
    }

    public void start() {
        startMillis = System.currentTimeMillis();
    }

    public void setHttpResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void stop() {
        stopMillis = System.currentTimeMillis();
    }

    public final java.util.Map<String, String> attributes = new java.util.HashMap<>();

    /**
     * Count and length are not limited here, unlike the real call's five-attribute cap.
     */
    public void putAttribute(String name, String value) {
        attributes.put(name, value);
    }
}
