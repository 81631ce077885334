/*
 * Builds the Volley parts: a RequestQueue whose network is an OkHttpStack over the given
 * NetworkConfig, with a disk cache in a volley subfolder of cacheDir, and ServerPageRequest
 * instances. OkHttpStack passes only the body and headers to NetworkConfig.execute, so these
 * requests are created with a null URL.
 */
package app.network.volley;

import app.network.http.NetworkConfig;
import app.network.queue.HttpRequestQueue;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;
import java.util.Map;

public class VolleyFactory {

    public RequestQueue createRequestQueue(File cacheDir, NetworkConfig config) {
        OkHttpStack stack = new OkHttpStack(config);
        File volleyCache = new File(cacheDir, "volley");
        DiskBasedCache diskCache = new DiskBasedCache(volleyCache);

        return new RequestQueue(diskCache, stack);
    }

    public Request<?> createRequest(String requestId, String body, HttpRequestQueue callback, Map<String, String> headers, boolean shouldRetry) {
        return new ServerPageRequest(null, requestId, body, callback, headers, shouldRetry);
    }
}
