package app.network.volley;

import app.network.http.NetworkConfig;
import app.network.queue.HttpRequestQueue;
import app.network.request.ResponseHandler;
import com.android.volley.RequestQueue;

import java.io.File;

public class VolleyRequestQueueManager implements HttpRequestQueue {

    public VolleyFactory factory;
    public RequestQueue queue;

    public ResponseHandler responseHandler;

    public VolleyRequestQueueManager(File cacheDir, NetworkConfig config, VolleyFactory factory) {
        this.factory = factory;
        this.queue = factory.createRequestQueue(cacheDir, config);

        // Restart the queue: stop running dispatchers, then start the cache dispatcher
        // and one network dispatcher per slot.
        // RequestQueue.start() stops running dispatchers first, so two dispatchers never take
        // from the same queues; it then starts the cache dispatcher and one network dispatcher
        // per slot, keeping the count the queue was built with.
        this.queue.start();
    }
}
