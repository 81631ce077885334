package app.webview.storage;

import app.cache.model.CacheStore;
import app.cache.model.DataResponse;
import app.json.GsonSerializer;
import app.json.Serializer;

import com.google.android.gms.tagmanager.zzgn;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides functionality for storing data coming from webView calls without ongoing
 * connection to a webView.
 */
public class WebStorageWriter implements WebStorage {

    public String logTag = WebStorageWriter.class.getSimpleName();
    // Storage for responses made to web views.
    public CacheStore storage;
    public Serializer serializer;

    public WebStorageWriter(CacheStore storage, Serializer serializer) {
        this.storage = storage;
        this.serializer = serializer;
    }

    /**
     * Stores an object under a defined key in the local storage database.
     *
     * @param key
     *         String The bucket name for the entry.
     * @param object
     *         Object The content of the object to storage in the cache.
     * @param lifespan
     *         long The time span until this cached entry becomes invalid.
     */
    public void putWebStorageEntry(String key, final Object object, long lifespan) {
        // A null object is treated as a delete request rather than stored.
        if (object != null) {
            try {

                // The value is wrapped in a one-element list, so an object x is stored as the JSON
                // array [x].
                List req = new ArrayList<>();
                req.add(object);
                // This cast requires the serializer to be a GsonSerializer; any other
                // implementation fails with ClassCastException, which the catch below swallows.
                String url = ((GsonSerializer) serializer).gson.toJson(req);
                DataResponse data = new DataResponse(url, lifespan);
                zzgn.logDebug(logTag, "setWebStorageEntry -> " + url, true);
                storage.insertResponse(key, data);
            } catch (Exception exc) {
                // Serialization or insert failures are only printed; the caller is not told the
                // entry was not written.
                exc.printStackTrace();
            }
        } else {
            // Implicitly remove the entry by assigning NULL as new value.
            zzgn.logDebug(logTag, "removeWebStorageEntry for: " + key, true);
            storage.removeBucket(key);
        }
    }
}
