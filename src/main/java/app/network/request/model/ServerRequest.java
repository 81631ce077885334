package app.network.request.model;

import app.network.api.ServerApi;

import org.json.JSONObject;

/**
 * A server command on its way: its type and the JSON that was sent.
 */
public class ServerRequest {
    public final ServerApi.RequestType requestType;
    public final JSONObject payload;
    /**
     * Epoch milliseconds at construction, fixed for the life of the request.
     */
    public final long createdAt = System.currentTimeMillis();

    public ServerRequest(ServerApi.RequestType requestType, JSONObject payload) {
        this.requestType = requestType;
        this.payload = payload;
    }

    /**
     * Returns the object itself, so changes to it change this request's payload.
     */
    public JSONObject getPayload() {
        return payload;
    }
}
