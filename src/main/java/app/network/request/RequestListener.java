package app.network.request;

import app.network.api.ServerApi;
import app.network.request.model.ServerRequest;

import org.json.JSONObject;

/**
 * Told when a server request has finished or has failed for good.
 */
public interface RequestListener {
    void onRequestFinished(ServerRequest request, boolean success);

    /**
     * Decides per request type whether a failure may be retried.
     */
    boolean isRetryable(ServerApi.RequestType requestType);

    /**
     * Called only when a request has failed for good.
     */
    void onRequestFailed(ServerApi.RequestType requestType, JSONObject payload, String message, int statusCode);
}
