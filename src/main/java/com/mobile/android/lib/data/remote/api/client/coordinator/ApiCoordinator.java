package com.mobile.android.lib.data.remote.api.client.coordinator;

import android.view.View;

import app.network.api.ServerApi;
import app.network.request.RequestListener;
import app.network.request.model.ServerRequest;
import app.webview.registry.ViewRegistry;
import c.h.a.d.l.push.NotificationOpener;
import c.h.a.d.l.push.PushPageOpener;
import com.client.core.activity.ActivityHolder;
import com.client.core.base.logging.metrics.TimeLogEventFactory;
import com.client.core.base.logging.server.ServerLogEventFactory;
import com.google.android.gms.tagmanager.zzgn;
import com.mobile.android.lib.util.ClockSource;
import com.telbero.android.lib.view.SGActivityAbstract;

import core.mobile.sdk.lib.view.web.script.WebViewHost;

import dagger.Lazy;

import org.json.JSONObject;

/**
 * The request listener of the ApiClient: logs the time each server request took, lets appStart
 * and getPage be retried behind the error view, and logs the requests that failed for good.
 */
public class ApiCoordinator implements RequestListener {

    public String tag = ApiCoordinator.class.getSimpleName();
    public final ClockSource clock;
    public final Lazy<?> pipelineController;
    public final ViewRegistry registry;
    public final TimeLogEventFactory timeLogEventFactory;
    public final ServerLogEventFactory serverLogEventFactory;
    public final WebViewHost webViewHost;

    public ApiCoordinator(ClockSource clock, Lazy<?> pipelineController, ViewRegistry registry,
                          TimeLogEventFactory timeLogEventFactory, ServerLogEventFactory serverLogEventFactory,
                          WebViewHost webViewHost) {
        this.clock = clock;
        this.pipelineController = pipelineController;
        this.registry = registry;
        this.timeLogEventFactory = timeLogEventFactory;
        this.serverLogEventFactory = serverLogEventFactory;
        this.webViewHost = webViewHost;
    }

    @Override
    public void onRequestFinished(ServerRequest request, boolean success) {
        // Read from the injected clock. If the wall clock moves back, the duration can come out
        // negative.
        long duration = clock.currentTimeMillis() - request.createdAt;
        zzgn.logWarning(tag, request.requestType + " finished, success: " + success + " after " + duration + " ms");
        // Only successful requests reach the timing log. Failures appear only in the warning line
        // above.
        if (success) {
            timeLogEventFactory.logRequestTime(request.requestType.name(), duration);
        }
        // Runs on success and failure alike, so the overlay and the push gate are released either
        // way.
        onPageRequestDone(request.requestType);
    }

    /**
     * The server has answered (or failed) a push or deep link: the loading overlay that
     * PushPageOpener or DeepLinkHandler showed goes, and the next push may open. Volley delivers
     * on the UI thread.
     */
    public void onPageRequestDone(ServerApi.RequestType requestType) {
        // Only push and deep link answers touch the overlay. Every other type returns here.
        if (requestType == ServerApi.RequestType.OPEN_PUSH_NOTIFICATION || requestType == ServerApi.RequestType.OPEN_DEEP_LINK) {
            // A current activity must be held here; the calls below read it directly.
            SGActivityAbstract activity = ActivityHolder.getActivity();
            // an error panel (a failed appStart waiting for its retry) stays
            if (activity.interjectionOverlay.getVisibility() == View.VISIBLE
                    && activity.interjectionOverlay.errorOverlay.getVisibility() != View.VISIBLE) {
                activity.interjectionOverlay.hide();
            }
            // This lets the next push open. The casts require this exact handler and opener setup.
            if (requestType == ServerApi.RequestType.OPEN_PUSH_NOTIFICATION) {
                ((PushPageOpener) ((NotificationOpener) activity.pushIntentDispatcher.fallbackHandler).navigator).isReady = true;
            }
        }
    }

    @Override
    public boolean isRetryable(ServerApi.RequestType requestType) {
        // Only appStart and getPage are retryable; any other type answers false.
        return requestType == ServerApi.RequestType.APP_START || requestType == ServerApi.RequestType.GET_PAGE;
    }

    @Override
    public void onRequestFailed(ServerApi.RequestType requestType, JSONObject payload, String message, int statusCode) {
        String details = requestType + " failed with " + statusCode + ": " + message;
        zzgn.logVerbose(tag, details);
        // The overlay is released before logging, so even a failed push frees the gate for the
        // next one.
        onPageRequestDone(requestType);
        // The server log is optional. Without it the failure goes only to the verbose log.
        if (serverLogEventFactory != null) {
            serverLogEventFactory.log(details);
        }
    }
}
