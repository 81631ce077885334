/*
 * Sends collected events to the backend as HTTP POST requests and reports each outcome to a
 * LocationFetcher.UpdateSession that the caller's sink is cast to. storeEvents sends a JSON body
 * through HttpClient.executeRawAsync, then posts a StoreEventsTask or FailureTask on the session's
 * DelayedExecutor. storeEventsAndLoadNotifications sends a ContextualConfig body through
 * executeAsync with BinaryParser and calls the session's handleUpdateResponse or handleFailure
 * directly. Both methods turn events into second-based age deltas through toEventRecords and the
 * shared Clock. The second method also times the request and adds trace attributes through the
 * shared PerformanceTracer.
 */
package app.network.request;

import app.awareness.trigger.PerformanceTracer;
import app.beacon.model.Event;
import app.beacon.model.ExecutionContext;
import app.beacon.model.KeyTimestamp;
import app.beacon.model.GeoLocation;
import app.beacon.model.TriggerReason;
import app.logging.LogSupport;
import app.matching.DelayedExecutor;
import app.matching.FailureTask;
import app.matching.LocationFetcher;
import app.matching.StoreEventsTask;
import app.network.binary.BinaryParser;
import app.network.binary.BinaryResult;
import app.network.error.ApiException;
import app.network.error.WrappedException;
import app.util.Absent;
import app.util.Present;
import app.util.Result;
import contextual.config.ContextualConfig;
import contextual.config.ContextualEventParam;
import contextual.config.CooldownSettings;
import contextual.page.PageLabel;
import data.table.RootTable;
import plot.platform.device.Clock;
import plot.platform.device.PlotSettingsHolder;

import com.google.android.gms.tagmanager.zzgn;
import com.google.firebase.perf.FirebasePerformance;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles communication with the backend service.
 */
public final class EventUploader  implements LogSupport {

    /**
     * Endpoint paths such as "/storeEvents" are appended to this string directly, so it must not
     * end with a slash.
     */
    public final String baseUrl;
    /**
     * Both request methods cast this to HttpClient, so any other HttpTransport implementation
     * makes them throw ClassCastException.
     */
    public final HttpTransport transport;
    public final Clock clock;
    /**
     * Supplies the deviceId sent in both request bodies.
     */
    public final PlotSettingsHolder idProvider;
    /**
     * Shared with the network callbacks: storeEventsAndLoadNotifications starts its networkTrace,
     * and the callbacks add attributes and request times to it.
     */
    public final PerformanceTracer metrics;
    public final Map<String, String> defaultHeaders;

    public EventUploader(HttpTransport transport,
                  Clock clock,
                  PlotSettingsHolder idProvider,
                  String awarenessUrl,
                  PerformanceTracer metrics) {
        this.transport = transport;
        this.clock = clock;
        this.idProvider = idProvider;
        this.baseUrl = awarenessUrl;
        this.metrics = metrics;
        // An immutable empty map, so requests carry only the headers that HttpClient itself adds.
        this.defaultHeaders = Collections.emptyMap();
    }

    /**
     * Failures are reported as FailureTask and successes as StoreEventsTask, both posted on the
     * session executor and carrying the same executionContext.
     */
    public final void storeEvents(final Set<Event> events,
                            Result<String> advertisingId,
                            Result<Boolean> advertisingOptOut,
                            Map<String, String> segmentationProperties,
                            final Sink logSink,
                            final Result<String> apiKey,
                            final Result<ExecutionContext> executionContext) {
        // With no API key no request is sent, and the same StoreEventsTask that a successful
        // upload would post is posted at once.
        if (apiKey.isEmpty()) {

            // logSink must be a LocationFetcher.UpdateSession whose outer executor is a
            // DelayedExecutor; otherwise these casts throw ClassCastException.
            LocationFetcher.UpdateSession emptyKeySession = (LocationFetcher.UpdateSession) logSink;
            ((DelayedExecutor) emptyKeySession.outer().executor).post(new StoreEventsTask(emptyKeySession, events, executionContext));
            return;
        }

        try {

            String urlString = baseUrl + "/storeEvents";
            // A malformed baseUrl throws URISyntaxException here, which the outer catch reports as
            // a FailureTask.
            URI url = new URI(urlString);
            List<ContextualEventParam> eventParams = toEventRecords(events);
            // Read once per call, before the body is built.
            String deviceId = idProvider.getDeviceId();

            // The body always has deviceId and events; the other keys are added only when they
            // have a value.
            JSONObject requestData = new JSONObject();
            try {
                requestData.put("deviceId", deviceId);
                requestData.put("events", zzgn.eventsJson(eventParams));

                // Absent advertising values are left out of the JSON entirely rather than sent as
                // null.
                if (!advertisingId.isEmpty()) {
                    requestData.put("advertisingId", advertisingId.get());
                }
                if (!advertisingOptOut.isEmpty()) {
                    requestData.put("advertisingOptOut", advertisingOptOut.get());
                }
                // An empty segmentation map is omitted, so the key appears only when there is at
                // least one property.
                if (!segmentationProperties.isEmpty()) {
                    requestData.put("segmentationProperties", zzgn.toJsonObject(segmentationProperties));
                }
            } catch (JSONException exception) {
                // WrappedException is not caught below, because only URISyntaxException is
                // handled, so a JSON failure propagates out of storeEvents to the caller.
                throw new WrappedException(exception);
            }

            String requestString = requestData.toString();

            // The API key becomes the Basic-auth password with an empty username; HttpClient
            // encodes the pair as ":" followed by the key.
            HttpRequest request = new HttpRequest(
                    url,
                    HttpRequest.HttpMethod.POST,
                    new Present<>(new HttpRequest.Credentials("", apiKey.get())),
                    defaultHeaders,
                    new Present<>(requestString));

            ((HttpClient) transport).executeRawAsync(request, new StringResult() {
                // HttpClient calls this only for a 2xx result. A body can still report an error,
                // so it is checked before the events are treated as stored.
                @Override
                public void onResponse(HttpResponse<String> response) {
                    // Verify that response says everything went ok.
                    LogSupport.Sink sink = logSink;
                    try {
                        // A null or empty body counts as success and goes straight to
                        // StoreEventsTask.
                        if (response.body != null && !response.body.isEmpty()) {
                            PageLabel errorResult = zzgn.parseBackendResult(response.body);

                            // A parsed result whose enabled flag is false is treated as a backend
                            // error; the ApiException thrown here is caught below and becomes a
                            // FailureTask.
                            if (!errorResult.enabled) {
                                throw new ApiException(
                                        errorResult.name,
                                        errorResult.description);
                            }
                        }

                        LocationFetcher.UpdateSession session = (LocationFetcher.UpdateSession) sink;
                        ((DelayedExecutor) session.outer().executor).post(new StoreEventsTask(session, events, executionContext));

                    } catch (Exception e) {

                        LocationFetcher.UpdateSession session = (LocationFetcher.UpdateSession) sink;
                        ((DelayedExecutor) session.outer().executor).post(new FailureTask(session, e, executionContext));
                    }
                }

                // Called when the request failed. When HttpClient.execute fails it returns no
                // response, and executeRawAsync keeps it absent, so with HttpClient the transport
                // error in eRes is what gets reported.
                @Override
                public void onComplete(Result<HttpResponse<String>> httpResponse, Result<Exception> eRes) {

                    try {
                        Exception exception;
                        // If a response is present, its body is parsed into an ApiException
                        // carrying the backend's name and description.
                        if (!httpResponse.isEmpty()) {
                            PageLabel errorResult = zzgn.parseBackendResult(httpResponse.get().body);
                            exception = new ApiException(
                                    errorResult.name,
                                    errorResult.description);
                        } else {
                            // The HttpResult constructor requires an error on failure, so eRes has
                            // a value here.
                            exception = eRes.get();
                        }
                        // Throwing routes both branches, and any exception from parsing the body,
                        // into the single catch that posts the FailureTask.
                        throw exception;

                    } catch (Exception de) {
                        LocationFetcher.UpdateSession session = (LocationFetcher.UpdateSession) logSink;
                        ((DelayedExecutor) session.outer().executor).post(new FailureTask(session, de, executionContext));
                    }
                }
            });
        } catch (URISyntaxException exception) {
            // Only URI parsing lands here; no request was sent.
            LocationFetcher.UpdateSession session = (LocationFetcher.UpdateSession) logSink;
            ((DelayedExecutor) session.outer().executor).post(new FailureTask(session, exception, executionContext));
        }
    }

    /**
     * Uploads events and loads notifications from the server.
     */
    public final void storeEventsAndLoadNotifications(
            final Set<Event> events,
            final GeoLocation location,
            float radius,
            Result<Long> forcedLocationAge,
            Result<String> apiKey,
            Result<Boolean> isCI,
            Map<String, String> segmentationProperties,
            final LogSupport.Source sink,
            final Result<String> brandId,
            boolean acceptedLocation,
            TriggerReason trigger,
            int cooldownCheckTimeFrame,
            boolean offline,
            String appId,
            boolean quickSync,
            boolean resendNotificationsIfCleared,
            final Collection<KeyTimestamp> regions,
            final Result<ExecutionContext> executionContext) {
        // With no brand id no request is sent, and the session gets the original events with an
        // absent table, as if the server had returned nothing.
        if (brandId.isEmpty()) {
            ((LocationFetcher.UpdateSession) sink).handleUpdateResponse(events, location, Absent.instance, brandId, executionContext);
            return;
        }

        PerformanceTracer traceMetrics = this.metrics;
        try {
            // The trace is created only when tracing is enabled, and any exception from it is
            // swallowed so that a tracing failure does not stop the request.
            if (traceMetrics.enabled) {
                traceMetrics.networkTrace = FirebasePerformance.getInstance().newTrace("dataupdate_trace");
                traceMetrics.networkTrace.start();
            }
        } catch (Exception e) {
            e.getMessage();
        }

        try {
            // Captured before the request so that both callbacks can record the total time taken.
            final long transactionStartTime = System.currentTimeMillis();
            String url = baseUrl + "/storeEventsAndLoadNotifications";

            URI urlAsUri = new URI(url);
            List<ContextualEventParam> eventParams = toEventRecords(events);

            final List<String> KNOWN_KEYS;
            // When the location was accepted, "beacon" is added to a copy so the shared
            // ContextualConfig.KNOWN_KEYS list is left unchanged; for example, [a, b] is sent as
            // [a, b, beacon].
            if (acceptedLocation) {
                List<String> predefinedKnownKeys = ContextualConfig.KNOWN_KEYS;
                KNOWN_KEYS = new ArrayList<String>(predefinedKnownKeys);
                KNOWN_KEYS.add("beacon");
            } else {
                KNOWN_KEYS = ContextualConfig.KNOWN_KEYS;
            }

            // The first flag is the inverse of quickSync: it is true when quickSync is false.
            CooldownSettings cooldown =
                    new CooldownSettings(
                            quickSync == false,
                            appId,
                            offline,
                            trigger.label,
                            cooldownCheckTimeFrame,
                            resendNotificationsIfCleared);

            // apiKey travels inside the body here, while brandId is used for authentication below.
            ContextualConfig requestData = new ContextualConfig(
                    this.idProvider.getDeviceId(),
                    eventParams,
                    location,
                    radius,
                    forcedLocationAge,
                    apiKey,
                    isCI,
                    segmentationProperties,
                    KNOWN_KEYS,
                    cooldown,
                    regions);

            String requestString = zzgn.notificationsRequestBody(requestData);

            // The brand id is the Basic-auth password with an empty username.
            HttpRequest request = new HttpRequest(
                    urlAsUri,
                    HttpRequest.HttpMethod.POST,
                    new Present<>(new HttpRequest.Credentials("", brandId.get())),
                    defaultHeaders,
                    new Present<>(requestString));

            BinaryResult networkCallback = new BinaryResult() {

                @Override
                public void onResponse(HttpResponse<RootTable> response) {
                    // Elapsed time is recorded in both callbacks, so every completed request
                    // reports its duration.
                    long timeTakenForRequest = System.currentTimeMillis() - transactionStartTime;
                    metrics.recordNetworkRequestTime(timeTakenForRequest);
                    int responseCode = response.statusCode;
                    PerformanceTracer tracer = EventUploader.this.metrics;
                    try {
                        // The response code is added only when tracing is enabled; a trace failure
                        // is swallowed.
                        if (tracer.enabled) {
                            tracer.networkTrace.putAttribute("response_code", Integer.toString(responseCode));
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    // Codes from 200 to 299 are treated as success; any other code becomes an
                    // ApiException holding the code as text.
                    if (200 <= responseCode && responseCode < 300) {

                        Present<RootTable> rootTable;
                        try {
                            rootTable = new Present<>(response.body);

                            PerformanceTracer resultTracer = EventUploader.this.metrics;
                            try {
                                if (resultTracer.enabled) {
                                    // geohash_count is the table's getVersion() value, and the
                                    // loop below uses the same value as the entry count.
                                    RootTable rootTable1 = rootTable.value;
                                    resultTracer.networkTrace.putAttribute("geohash_count", Integer.toString(rootTable1.getVersion()));
                                    if (rootTable1.isEnabled()) {
                                        resultTracer.networkTrace.putAttribute("quicksync", "true");
                                    }

                                    // For example, a version of 2 with entry values 3 and 4 gives
                                    // a notification_count of 7.
                                    int notificationCount = 0;
                                    for (int i = 0; i < rootTable1.getVersion(); i++) {
                                        notificationCount += rootTable1.getEntry(i).getValue();
                                    }

                                    resultTracer.networkTrace.putMetric("notification_count", notificationCount);
                                }
                            } catch (Exception e) {
                                e.getMessage();
                            }
                        } catch (Exception e) {

                            ((LocationFetcher.UpdateSession) sink).handleFailure(e, executionContext);
                            // The failure has already been reported, so handleUpdateResponse must
                            // not also run.
                            return;
                        }
                        LocationFetcher.UpdateSession session = (LocationFetcher.UpdateSession) sink;
                        // An exception thrown while handling the parsed table is reported through
                        // handleFailure instead of escaping into the AsyncTask callback.
                        try {
                            session.handleUpdateResponse(events, location, rootTable, brandId, executionContext);
                        } catch (Exception e) {
                            session.handleFailure(e, executionContext);
                        }
                    } else {
                        // For example, a 404 yields an ApiException with an absent first field and
                        // "404" as the second.
                        final Exception exception = new ApiException(
                                Absent.instance,
                                new Present<>(Integer.toString(response.statusCode)));
                        Result<ExecutionContext> executionContext1 = executionContext;
                        ((LocationFetcher.UpdateSession) sink).handleFailure(exception, executionContext1);
                    }
                }

                // Called for failed HttpResults; the HttpResult constructor guarantees an error on
                // failure, so eRes.get() has a value.
                @Override
                public void onComplete(Result<HttpResponse<RootTable>> httpResponse, Result<Exception> eRes) {

                    long timeTakenForRequest = System.currentTimeMillis() - transactionStartTime;
                    metrics.recordNetworkRequestTime(timeTakenForRequest);
                    ((LocationFetcher.UpdateSession) sink).handleFailure(eRes.get(), executionContext);
                }
            };

            String base64String = request.body.orElse("");
            final Object[] objArr = new Object[1];
            objArr[0] = base64String.length();

            // Decodes the 2xx response stream into a RootTable for onResponse.
            ResponseParser<RootTable> parser = BinaryParser.instance;

            ((HttpClient) transport).executeAsync(request, networkCallback, parser);

        } catch (URISyntaxException exception) {
            // Reached only on a malformed URL. The failure is reported and the network trace is
            // stopped, because no callback will run.
            LocationFetcher.UpdateSession session = (LocationFetcher.UpdateSession) sink;
            session.handleFailure(exception, executionContext);
            metrics.stopNetworkTrace();
        }
    }

    /**
     * Result order follows the set's iteration order, and the list has one entry per event.
     */
    public final List<ContextualEventParam> toEventRecords(Set<Event> events) {

        List<ContextualEventParam> result = new ArrayList<>(events.size());

        // Every event is measured against the same instant, so deltas within one call are
        // consistent.
        long now = clock.now().getTime();
        for (Event event : events) {
            // Turn timestamps into deltas in seconds.
            int timeDelta = (int) ((now - event.time.getTime()) / 1000);
            result.add(new ContextualEventParam(
                    event.eventId, event.eventType, timeDelta, event.extra));
        }

        return result;
    }
}
