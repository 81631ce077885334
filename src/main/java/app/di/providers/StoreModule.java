/*
 * Combines a CacheStore and a Serializer into a new WebStorageWriter on each call, returned as
 * WebStorage.
 */
package app.di.providers;

import app.cache.model.CacheStore;
import app.json.Serializer;
import app.webview.storage.WebStorage;
import app.webview.storage.WebStorageWriter;

public class StoreModule {

    public WebStorage createStore(CacheStore storeSource, Serializer storageSource) {
        return new WebStorageWriter(storeSource, storageSource);
    }

}
