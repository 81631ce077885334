package com.mobile.android.lib.data.remote.api.client.coordinator;

import android.os.Handler;
import android.os.Looper;

import app.network.api.ServerApi;
import app.network.error.ErrorViewController;
import app.network.queue.HttpRequestQueue;
import app.network.request.RequestListener;
import app.network.request.ResponseHandler;
import app.network.request.model.ServerRequest;
import app.network.volley.VolleyRequestQueueManager;
import com.client.core.base.logging.server.ServerLogEventFactory;
import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.lib.controller.cmdhandler.SGCommandHandlerHelper;
import entry.AppVariableController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import org.json.JSONObject;

/**
 * Sends the server commands through the Volley queue and handles their answers: ServerPageRequest
 * runs an answer as a command collection, stores the device id and reports to the request listener;
 * failed retryable requests are kept for a retry behind the error view.
 */
public class ApiClient implements ResponseHandler {

    public String tag = ApiClient.class.getSimpleName();
    public final HttpRequestQueue queue;
    public final AppVariableController storage;
    public final RequestListener requestListener;
    public final ServerLogEventFactory errorReporter;
    public final SGCommandHandlerHelper commandExecutor;
    public final Object errorViewController;
    /**
     * Keyed by the random id sent along with each request, so two sends of the same command keep
     * separate entries.
     */
    public final Map<String, ServerRequest> pendingRequests = new ConcurrentHashMap<>();
    /**
     * Any access that both reads and changes the list must hold its lock, as retryFailedRequests
     * does.
     */
    public final List<ServerRequest> failedRequests = Collections.synchronizedList(new ArrayList<ServerRequest>());
    public boolean errorViewShown;

    public ApiClient(HttpRequestQueue queue, AppVariableController storage, RequestListener requestListener,
                     Object eventConfig, ServerLogEventFactory errorReporter, SGCommandHandlerHelper commandExecutor) {
        this.queue = queue;
        this.storage = storage;
        this.requestListener = requestListener;
        this.errorReporter = errorReporter;
        this.commandExecutor = commandExecutor;
        // Posts the error view's work to the main looper, whatever thread calls the executor.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Executor uiExecutor = new Executor() {
            @Override
            public void execute(Runnable command) {
                mainHandler.post(command);
            }
        };
        // the error view is shown only when the event config can build it
        this.errorViewController = new ErrorViewController(uiExecutor,
                eventConfig instanceof ErrorViewController.ViewFactory ? (ErrorViewController.ViewFactory) eventConfig : null);
        ((VolleyRequestQueueManager) queue).responseHandler = this;
    }

    /**
     * Queues the command with the app's headers; the answer comes back to ServerPageRequest.
     */
    public void sendRequest(ServerApi.RequestType requestType, JSONObject payload) {
        // Every call gets a fresh id, so a resent request never overwrites an earlier entry.
        String requestId = UUID.randomUUID().toString();
        ServerRequest request = new ServerRequest(requestType, payload);
        pendingRequests.put(requestId, request);
        Map<String, String> headers = new HashMap<>();
        headers.put(ServerApi.HEADER_APPLICATION_ID, zzgn.appId);
        headers.put(ServerApi.HEADER_API_CODEBASE, zzgn.codeBase);
        headers.put(ServerApi.HEADER_DEVICE_ID, zzgn.deviceId);
        zzgn.logWarning(tag, "send " + requestType + " with requestId: " + requestId);
        VolleyRequestQueueManager manager = (VolleyRequestQueueManager) queue;
        // The manager is passed as its own listener, so the answer reaches the responseHandler set
        // in the constructor. The queue must be a VolleyRequestQueueManager, or the cast throws.
        manager.queue.add(manager.factory.createRequest(requestId, payload.toString(), manager, headers, true));
    }

    /**
     * Sends the requests again that failed while the error view was up.
     */
    public void retryFailedRequests() {
        List<ServerRequest> requests;
        // The copy and clear happen under one lock, so a request added meanwhile is neither lost
        // nor sent twice. The resend then runs outside the lock.
        synchronized (failedRequests) {
            requests = new ArrayList<>(failedRequests);
            failedRequests.clear();
        }
        // Both flags are reset before the resend, so a failure raised by it does not meet the
        // state of the earlier round.
        errorViewShown = false;
        ((ErrorViewController) errorViewController).isShown = false;
        // Each request goes out again under a new id. An empty list sends nothing.
        for (ServerRequest request : requests) {
            sendRequest(request.requestType, request.getPayload());
        }
    }
}
