/*
 * Creates the page source loading pieces: a Store, and a PageSourceLoaderImpl built from a page
 * loader contract, a view registry and a store, returned as PageSourceLoader.
 */
package app.di.providers;

import core.mobile.sdk.lib.view.web.source.PageSourceLoader;
import core.mobile.sdk.lib.view.web.source.PageSourceLoaderImpl;
import core.mobile.sdk.lib.view.web.source.Store;
import app.page.loader.PageLoaderContract;
import app.webview.registry.ViewRegistry;

public class RequestModule {

    public PageSourceLoader createTracker(PageLoaderContract pcl, ViewRegistry registry, Store state) {
        return new PageSourceLoaderImpl(pcl, registry, state);
    }

    public Store createTrackerState() {
        return new Store();
    }

}
