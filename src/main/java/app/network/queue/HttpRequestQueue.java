/*
 * Empty marker type; ServerPageRequest casts its callback of this type to
 * VolleyRequestQueueManager.
 */
package app.network.queue;

public interface HttpRequestQueue {
}
