/*
 * Volley request that posts a prepared body with fixed headers and passes results to the ApiClient
 * behind its queue manager. OkHttpStack sends the body and headers and calls retry after each
 * response. parseNetworkResponse wraps the bytes and headers in a ServerResponse. deliverResponse
 * or deliverError then take the matching pending request out by requestId, and either run the
 * returned commands or report the failure. The callback must be a VolleyRequestQueueManager whose
 * responseHandler is an ApiClient.
 */
package app.network.volley;

import app.cache.model.NamedValue;
import app.network.api.ServerApi;
import app.network.error.ErrorViewController;
import app.network.queue.HttpRequestQueue;
import app.network.request.model.ServerRequest;
import app.network.request.model.ServerResponse;
import app.tracking.dispatch.EventDispatcher;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.client.core.activity.ActivityHolder;
import com.mobile.android.lib.data.remote.api.client.coordinator.ApiClient;

import com.google.android.gms.tagmanager.zzgn;

import java.util.Map;

public class ServerPageRequest extends Request {

    public String requestId;
    public String body;
    public Map<String, String> headers;
    public HttpRequestQueue callback;
    public int retryCount;
    /**
     * The constructor overwrites this default; when it is false, retry returns false at once
     * without counting.
     */
    public boolean shouldRetry = true;
    public static final String TAG = ServerPageRequest.class.getSimpleName();

    public ServerPageRequest(String url, String requestId, String body, HttpRequestQueue callback, Map<String, String> headers, boolean shouldRetry) {
        // Method 1 is Volley's POST. The URL may be null because OkHttpStack uses it only in error
        // messages, not for sending.
        super(1, url, null);

            this.requestId = requestId;
            this.body = body;
            this.callback = callback;
            this.headers = headers;
            this.shouldRetry = shouldRetry;
            // With caching off, each request goes through OkHttpStack and no answer comes from the
            // DiskBasedCache.
            setShouldCache(false);
    }

    @Override
    public void deliverResponse(Object response) {
        ServerResponse serverResponse = (ServerResponse) response;
        ApiClient handler = (ApiClient) ((VolleyRequestQueueManager) callback).responseHandler;
        // Removing by requestId means a second delivery for the same id finds nothing and only
        // logs.
        ServerRequest request = handler.pendingRequests.remove(requestId);

        if (request != null) {
            zzgn.logWarning(handler.tag, "server request for requestId: " + requestId + " responded with success.");
            // OkHttpStack lowercases header names, so this lowercase constant matches whatever
            // case the server used.
            String deviceId = serverResponse.headers.get(ServerApi.HEADER_DEVICE_ID);
            if (deviceId != null) {
                ((EventDispatcher) handler.storage).storeAndDispatchDeviceId("did", deviceId);
                zzgn.logWarning(handler.tag, "deviceId: " + deviceId);
            }
            // The bytes are decoded with the platform default charset.
            String commands = new String(serverResponse.data);
            if (request.requestType == ServerApi.RequestType.APP_START) {
                // the answer of appStart is the boot app replayed at the next start; the boot did not get stuck
                ActivityHolder.instance.cacheStore.insertPage(new NamedValue(requestId, commands));
                ActivityHolder.getActivity().getControllers().network.bootAppController.cancelFailoverTimer();
            }
            // Commands run after any app-start answer is cached; the listener then gets success
            // true.
            handler.commandExecutor.executeCommandCollectionFromString(null, commands);
            handler.requestListener.onRequestFinished(request, true);
        } else {
            zzgn.logDebug(handler.tag, "No server request found for requestId: " + requestId, true);
        }
    }

    @Override
    public Response<ServerResponse> parseNetworkResponse(NetworkResponse response) {
        if (response == null) {
            PageRequestError networkResponseException = new PageRequestError("network response is null", -1000);
            return Response.error(networkResponseException);
        }

        // Non-empty data always succeeds. Empty data succeeds only with status 200, because
        // OkHttpStack returns an empty array when the body has no content. For example, a 204 with
        // no body becomes a PageRequestError with code -1000.
        if (response.data.length > 0) {
            final ServerResponse serverResponse = new ServerResponse(response.data, response.headers);
            return Response.success(serverResponse, null);

        } else {
            String message = "data length is 0";

            if (response.statusCode == 200) {
                zzgn.logVerbose(TAG, message + " but response is successful.");
                final ServerResponse serverResponse = new ServerResponse(response.data, response.headers);
                return Response.success(serverResponse, null);
            }

            PageRequestError noDataException = new PageRequestError(message, -1000);
            return Response.error(noDataException);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        super.deliverError(error);
        // -1000 remains the code for any error that is not a PageRequestError.
        int statusCode = -1000;

        if (error instanceof PageRequestError) {
            PageRequestError pageRequestError = (PageRequestError) error;
            statusCode = pageRequestError.statusCode;
        }

        String message = error.getMessage();
        ApiClient handler = (ApiClient) ((VolleyRequestQueueManager) callback).responseHandler;
        ServerRequest request = handler.pendingRequests.remove(requestId);

        if (request != null) {
            ServerApi.RequestType requestType = request.requestType;
            String errorDetails = "error for request with id: " + requestId + "\nrequestType: " + requestType
                    + "\nerrorMessage: " + message + "\nerrorCode: " + statusCode;
            zzgn.logVerbose(handler.tag, errorDetails);
            handler.errorReporter.log(errorDetails);

            // Retryable types are kept in failedRequests and the error view is offered. Other
            // types go straight to onRequestFailed with the message and code.
            if (handler.requestListener.isRetryable(requestType)) {
                handler.failedRequests.add(request);
                ErrorViewController errorView = (ErrorViewController) handler.errorViewController;
                errorView.listener = handler;
                // isShown is set after the view is first shown, so later failures are only added
                // to failedRequests until the flag is cleared.
                if (errorView.isEnabled && !errorView.isShown) {
                    errorView.uiExecutor.execute(errorView.viewFactory.createErrorView(errorView));
                    ApiClient listener = (ApiClient) errorView.listener;
                    listener.errorViewShown = true;
                    zzgn.logInfo(listener.tag, "error view is shown");
                    errorView.isShown = true;
                }
                handler.requestListener.onRequestFinished(request, false);
            } else {
                handler.requestListener.onRequestFailed(requestType, request.getPayload(), message, statusCode);
            }
        }
    }

    /**
     * Called after each response and blocks the calling dispatcher thread while it waits. Only
     * codes of 500 and above are retried. With repeated 5xx answers, calls one to four sleep 500,
     * 1000, 1500 and 2000 ms and return true. The fifth call reaches retryCount 5 and returns
     * false. That makes at most five executions and 5000 ms of waiting. A non-5xx code stops the
     * loop at once but still increments retryCount.
     */
    public boolean retry(int statusCode) {
        if (!shouldRetry) {
            return false;
        }

        retryCount += 1;
        boolean isServerError = statusCode > 499;
        boolean hasMaximumRetries = retryCount >= 5;
        boolean shouldRetry = !hasMaximumRetries && isServerError;

        if (shouldRetry) {
            try {
                Thread.sleep(500 * retryCount);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return shouldRetry;
    }
}
