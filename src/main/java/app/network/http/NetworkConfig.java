/*
 * Sends a body as a blocking OkHttp POST, with optional headers, to the URL the provider gives at
 * call time.
 */
package app.network.http;

import app.network.api.ServerApi;

import java.io.IOException;
import java.util.Map;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the serialized server commands with the app's OkHttp client as a POST to the server URL
 * that the url provider gives.
 */
public class NetworkConfig {

    public final Provider<String> urlProvider;
    public final OkHttpClient client;

    public NetworkConfig(Provider<String> urlProvider, OkHttpClient client) {
        this.urlProvider = urlProvider;
        this.client = client;
    }

    public Response execute(byte[] body, Map<String, String> headers) throws IOException {
        Request.Builder builder = new Request.Builder()
                .url(urlProvider.get())
                .post(RequestBody.create(ServerApi.MEDIA_TYPE_JSON, body));
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // Null header values are skipped, and header() replaces an earlier value with the
                // same name.
                if (header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        // Blocks until the answer arrives and throws IOException on network failure; the caller
        // owns the Response and must close it.
        return client.newCall(builder.build()).execute();
    }
}
