package app.di.providers;

import app.core.source.PageSourceLoader;
import app.core.source.PageSourceLoaderImpl;
import app.core.source.Store;
import app.page.loader.PageLoaderContract;
import app.webview.registry.ViewRegistry;

public class RequestModule {

    /**
     * The loader receives the contract, the registry and the store in this order.
     */
    public PageSourceLoader createTracker(PageLoaderContract pcl, ViewRegistry registry, Store state) {
        return new PageSourceLoaderImpl(pcl, registry, state);
    }

    /**
     * Each call creates an empty store; whether it is shared depends on how the binding is scoped.
     */
    public Store createTrackerState() {
        return new Store();
    }

}
