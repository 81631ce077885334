package app.network.volley;

import app.network.http.NetworkConfig;
import app.network.queue.HttpRequestQueue;
import app.network.request.ResponseHandler;
import c.a.b.d_2;
import c.a.b.h_2;
import c.a.b.k_2;

import java.io.File;

public class VolleyRequestQueueManager implements HttpRequestQueue {

    public VolleyFactory factory;
    public k_2 queue;

    public ResponseHandler responseHandler;

    public VolleyRequestQueueManager(File cacheDir, NetworkConfig config, VolleyFactory factory) {
        this.factory = factory;
        this.queue = factory.createRequestQueue(cacheDir, config);

        // Restart the queue: stop running dispatchers, then start the cache dispatcher
        // and one network dispatcher per slot.
        k_2 requestQueue = this.queue;
        // Stopping existing dispatchers first keeps two dispatchers from taking from the same
        // queues.
        d_2 cacheDispatcher = requestQueue.i;
        if (cacheDispatcher != null) {
            cacheDispatcher.b();
        }
        for (h_2 dispatcher : requestQueue.h) {
            if (dispatcher != null) {
                // The flag is set before interrupt so the dispatcher loop exits instead of waiting
                // again.
                dispatcher.k = true;
                dispatcher.interrupt();
            }
        }
        requestQueue.i = new d_2(requestQueue.c, requestQueue.d, requestQueue.e, requestQueue.g);
        requestQueue.i.start();
        // The network dispatcher count is the length of the existing array, so it stays as the
        // queue was built.
        for (int index = 0; index < requestQueue.h.length; index++) {
            h_2 dispatcher = new h_2(requestQueue.d, requestQueue.f, requestQueue.e, requestQueue.g);
            requestQueue.h[index] = dispatcher;
            dispatcher.start();
        }
    }
}
