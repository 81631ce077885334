/*
 * Builds a PageLoader, as a PageLoaderContract, from an AppLinkBridge and a CacheStore;
 * BridgeProvider calls it.
 */
package app.di.providers;

import app.cache.model.CacheStore;
import app.page.loader.PageLoader;
import app.page.loader.PageLoaderContract;
import app.bridge.AppLinkBridge;

public class BridgeModule {

    public PageLoaderContract createBridge(AppLinkBridge handler, CacheStore clock) {
        return new PageLoader(handler, clock);
    }

}
