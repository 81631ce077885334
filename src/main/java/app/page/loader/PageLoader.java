package app.page.loader;

import app.bridge.AppLinkBridge;
import app.cache.model.CacheEntry;
import app.cache.model.CacheStore;
import app.network.client.MeasurementClient;

import com.google.android.gms.tagmanager.zzgn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Responsible for loading pages from the cache or requesting them from the server
 * and storing the response in the cache.
 * <p>
 * Also manages pending requests to avoid requesting the same data twice.
 */
public class PageLoader implements PageLoaderContract {

    public AppLinkBridge network;
    public CacheStore pageCache;

    public String tag = PageLoader.class.getSimpleName();

    // These fields store some states to be able to make these as thread-safe as possible.
    public List<String> pendingRequests = Collections.synchronizedList(new ArrayList<String>());

    /**
     * @param network the object responsible for the page request
     * @param pageCache the cache for loaded pages
     */
    public PageLoader(AppLinkBridge network, CacheStore pageCache) {
        this.network = network;
        this.pageCache = pageCache;
    }

    /**
     * Loads pages from the cache. If the page isn't currently present, it will be requested
     * from the server and added to pending requests.
     * <p>
     * If there already is a pending request for the same page, it will not be requested from the
     * server again.
     *
     * @param pageId the id of the requested page
     * @return the page response if it was found in the cache or null
     */
    public CacheEntry loadPage(String pageId, boolean loadFullPage) {
        // A cache hit returns at once and never touches pendingRequests, so no request is started
        // for cached pages.
        CacheEntry entry = pageCache.getEntry(pageId);

        if (entry == null) {

            // The contains check and the add are two separate calls on the synchronized list, so
            // two threads can both pass the check for the same id.
            if (!pendingRequests.contains(pageId)) {
                zzgn.logWarning(tag, "Start request for: " + pageId);
                pendingRequests.add(pageId);
                ((MeasurementClient) network).requestPage(pageId, loadFullPage);

            } else {
                zzgn.logWarning(tag, "request for " + pageId + " started already.");
            }

        } else {
            zzgn.logInfo(tag, "Page is found in cache: " + pageId, true);
        }

        // Null both on a fresh request and on an already pending one; the caller gets the page
        // only through a later storeResponse.
        return entry;
    }

    /**
     * Stores a response returned from the server in the page cache.
     * <p>
     * The pending request, if existing, will be removed from pending requests when the response
     * is received.
     *
     * @param requestPath the original requested url
     * @param data the page data, stored as an empty string when null
     */
    public void storeResponse(String requestPath, String actualPagePath, String mimeType, String data, long status) {
        // Removal is keyed by requestPath, so it must equal the pageId passed to loadPage or the
        // id stays pending and later loads never request it again.
        if (pendingRequests.remove(requestPath)) {
            zzgn.logWarning(tag, "request for " + requestPath + " responded successfully.");
        }

        // A null body is cached as an empty string, so a later loadPage sees a hit instead of
        // requesting again.
        String dataWithCallbackFunction = data == null ? "" : data;
        CacheEntry entry = new CacheEntry(mimeType, actualPagePath, dataWithCallbackFunction, status);
        // The entry is cached under the requested path, not actualPagePath, so loadPage finds it
        // by the id it asked for.
        pageCache.insertEntry(requestPath, entry);
    }

}
