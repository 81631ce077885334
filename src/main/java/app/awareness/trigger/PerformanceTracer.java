/*
 * Wraps Firebase Performance traces for a match run, network requests, notifications and location
 * requests, plus per-request HTTP metrics. Tracing is active only when the constructor flag is
 * true and the Firebase Performance class can be loaded; otherwise every method does nothing. Each
 * method catches and discards any Exception, so calling a record or stop method before its trace
 * exists throws nothing and records nothing. setTriggerAttribute and
 * recordNotificationsOfferedInMatchRun write to the trace created by startMatchRunTrace, so that
 * call must come first.
 */
package app.awareness.trigger;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.HttpMetric;
import com.google.firebase.perf.metrics.Trace;

import app.network.request.HttpRequest;
import app.network.request.HttpResponse;
import app.util.Result;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class PerformanceTracer {
    public boolean enabled;
    /**
     * finishHttpMetric removes each entry it handles, so a metric is stopped at most once; the map
     * is created only when tracing is enabled.
     */
    public Map<HttpRequest, HttpMetric> httpMetrics;
    public Trace matchRunTrace;
    public Trace networkTrace;
    public Trace notificationsTrace;
    public Trace trace;
    public Trace locationTrace;

    /**
     * toString returns the label that setTriggerAttribute writes as the trigger attribute, e.g.
     * MONITORED_GEOFENCE gives "geofence".
     */
    public enum RunTrigger {
        SLC("slc"),
        JOB("job"),
        MONITORED_GEOFENCE("geofence"),
        PUSH("push"),
        FORCED("forced"),
        FOREGROUND("foreground");

        public final String label;

        RunTrigger(String str) {
            this.label = str;
        }

        @Override
        public final String toString() {
            return this.label;
        }
    }

    public PerformanceTracer(boolean flag) {
        this.enabled = false;
        if (flag) {
            try {
                // Probes for the library; ClassNotFoundException leaves enabled false and
                // httpMetrics null.
                Class.forName("com.google.firebase.perf.FirebasePerformance");
                this.httpMetrics = Collections.synchronizedMap(new HashMap());
                this.enabled = true;
                return;
            } catch (ClassNotFoundException e) {
                this.enabled = false;
            }
        }
    }

    public final void startMatchRunTrace() {
        try {
            if (this.enabled) {
                // Each call replaces matchRunTrace with a newly started trace; the previous trace
                // is not stopped here.
                this.matchRunTrace = FirebasePerformance.getInstance().newTrace("geofence_match_run_trace");
                this.matchRunTrace.start();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public final void setTriggerAttribute(RunTrigger trigger) {
        try {
            if (this.enabled) {
                // If no match-run trace was started, the NullPointerException is caught below and
                // the attribute is dropped.
                this.matchRunTrace.putAttribute("trigger", trigger.toString());
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public final void recordNotificationsOfferedInMatchRun(int i) {
        try {
            if (this.enabled) {
                this.matchRunTrace.putMetric("notifications_offered_per_matchrun", (long) i);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public final void recordNetworkRequestTime(long j) {
        try {
            if (this.enabled) {
                // While networkTrace is null, the NullPointerException is caught below and the
                // time is dropped.
                this.networkTrace.putMetric("network_request_time_ms", j);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public final void recordNotificationsOffered(int i) {
        try {
            if (this.enabled) {
                // Uses the same metric name as recordNotificationsOfferedInMatchRun, but records
                // it on notificationsTrace.
                this.notificationsTrace.putMetric("notifications_offered_per_matchrun", (long) i);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public final void stopNetworkTrace() {
        try {
            if (this.enabled) {
                this.networkTrace.stop();
                // Clearing the field makes a second stop hit null; that exception is swallowed.
                this.networkTrace = null;
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public final void finishHttpMetric(HttpRequest requestKey, Result<HttpResponse<?>> result) {
        try {
            if (this.enabled) {
                // Requests without a stored metric do nothing. A result with no value still stops
                // the metric, just without a response code.
                HttpMetric httpMetric = (HttpMetric) this.httpMetrics.remove(requestKey);
                if (httpMetric != null) {
                    if (result.isPresent()) {
                        httpMetric.setHttpResponseCode(result.get().statusCode);
                    }
                    httpMetric.stop();
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Starts the trace of one location request; stop ends it when a location result arrives.
     */
    public final void init() {
        try {
            if (this.enabled) {
                this.locationTrace = FirebasePerformance.getInstance().newTrace("location_request_trace");
                this.locationTrace.start();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public final void stop() {
        try {
            // The null check makes repeated stop calls no-ops.
            if (this.enabled && this.locationTrace != null) {
                this.locationTrace.stop();
                this.locationTrace = null;
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
