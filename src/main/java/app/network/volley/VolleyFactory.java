package app.network.volley;

import app.network.http.NetworkConfig;
import app.network.queue.HttpRequestQueue;
import c.a.b.j_2;
import c.a.b.k_2;
import c.a.b.p.a_2;

import java.io.File;
import java.util.Map;

public class VolleyFactory {

    /**
     * Responses are cached on disk under a "volley" subfolder of cacheDir.
     */
    public k_2 createRequestQueue(File cacheDir, NetworkConfig config) {
        OkHttpStack stack = new OkHttpStack(config);
        File volleyCache = new File(cacheDir, "volley");
        a_2 diskCache = new a_2(volleyCache);

        return new k_2(diskCache, stack);
    }

    public j_2<?> createRequest(String requestId, String body, HttpRequestQueue callback, Map<String, String> headers, boolean shouldRetry) {
        // The url is null; OkHttpStack sends the body through its config and ignores it.
        return new ServerPageRequest(null, requestId, body, callback, headers, shouldRetry);
    }
}
