/*
 * Loads a page into a web view either straight from the page cache or by parking the view in the
 * Store until onPageResponse delivers the server's answer. loadSource stamps the view with its
 * source and path and registers it before it looks at the cache. On a miss it records the view as
 * waiting before it asks the page loader, so a response that arrives at any point after the
 * request finds it. onPageResponse stores the response, takes every view waiting on that request
 * path in one step, and posts their loading to the main looper through showPage.
 */
package core.mobile.sdk.lib.view.web.source;

import android.os.Handler;
import android.os.Looper;

import app.cache.model.CacheEntry;
import app.page.loader.PageLoader;
import app.page.loader.PageLoaderContract;
import app.webview.registry.ViewRegistry;
import app.webview.registry.ViewRegistryImpl;

import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.lib.view.custom.SGWebView;

import core.mobile.sdk.lib.url.UrlHelper;

import java.util.List;

/**
 * Loads app-server pages ("sgapi:path") into web views: from the page cache when the page is
 * there, else the page is requested and the web view waits until the answer arrives through
 * onPageResponse.
 */
public class PageSourceLoaderImpl implements PageSourceLoader {
    public String tag = PageSourceLoaderImpl.class.getSimpleName();
    public final PageLoader pageLoader;
    public final ViewRegistry registry;
    public final Store store;
    /**
     * The loading in onPageResponse is posted here so it runs on the main looper, whatever thread
     * delivers the response.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PageSourceLoaderImpl(PageLoaderContract pageLoader, ViewRegistry registry, Store store) {
        this.pageLoader = (PageLoader) pageLoader;
        this.registry = registry;
        this.store = store;
    }

    public void loadSource(SGWebView webView, String source, boolean ignoreCache) {
        // The extracted path is the one key shared by the page identifier, the registry, the cache
        // lookup and the Store waiting list.
        String path = UrlHelper.extractPath(source);
        webView.setSource(source);
        webView.setPageIdentifier(path);
        ((ViewRegistryImpl) registry).registerView(path, webView);
        CacheEntry entry = pageLoader.pageCache.getEntry(path);
        if (entry != null) {
            zzgn.logDebug(tag, "Page is found in cache: " + path);
            showPage(webView, entry.bucket, entry.cacheKey, entry.dataUrl, true);
            return;
        }
        // Store ignores a view that already waits for this path, so calling loadSource twice
        // before the answer still loads the page into the view only once.
        store.addWaiting(path, webView);
        pageLoader.loadPage(path, ignoreCache);
    }

    /**
     * The app server's answer to getPage: caches it and loads it into the web views waiting for
     * it.
     */
    public void onPageResponse(final String requestPath, final String actualPagePath, final String mimeType,
                               final String data, long status) {
        // The response is stored even when no view is waiting for it.
        pageLoader.storeResponse(requestPath, actualPagePath, mimeType, data, status);
        // The whole list is taken under the Store lock, so each waiting view is served once; null
        // means nothing was waiting on this request path.
        final List<SGWebView> waiting = store.removeWaiting(requestPath);
        if (waiting == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SGWebView webView : waiting) {
                    // The actual page path, not the request path, decides the base URL, and null
                    // data loads as an empty page marked as not cached.
                    showPage(webView, actualPagePath, mimeType, data == null ? "" : data, false);
                }
            }
        });
    }

    public void showPage(SGWebView webView, String pagePath, String mimeType, String data, boolean cached) {
        // The answer can come after the view was released, so a released view gets nothing loaded
        // into it.
        if (webView.isDeAllocated()) {
            zzgn.logVerbose(tag, "Web view is released; page not shown: " + pagePath);
            return;
        }
        String baseUrl = pagePath != null && pagePath.contains("://") ? pagePath : null;
        webView.setCached(cached);
        webView.setBaseUrl(baseUrl);
        // MIME type defaults to text/html, the data is read as UTF-8 and no history URL is given.
        webView.loadDataWithBaseURL(baseUrl, data, mimeType != null ? mimeType : "text/html", "UTF-8", null);
    }
}
