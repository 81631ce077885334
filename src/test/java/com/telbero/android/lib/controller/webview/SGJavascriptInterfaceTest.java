/*
 * Drives the page-to-native command bridge of a fully set-up host activity and checks the effects
 * in the page cache. setUp starts the local app server before building the activity, then takes
 * both the cache and the bridge from that same activity, so commands and checks meet the same
 * objects. tearDown stops the server. Each test sends a JSON command list through dispatch, which
 * also runs the main looper, and then reads the result back from the cache.
 */
package com.telbero.android.lib.controller.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import appserver.LocalAppServer;
import appserver.TestAppServer;
import com.telbero.android.app.SGApplication;
import app.cache.model.CacheStore;
import com.telbero.android.lib.view.SGHostActivity;
import com.telbero.android.lib.view.custom.navigationstack.SGPageViewContainer;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Page JavaScript calls SGJavascriptBridge.dispatchCommandsStringForVersion on its web view; each
 * command runs on the top level of the command handler after its spec check. storeResponse hands a
 * page to the page loader, which caches it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SGApplication.class)
public class SGJavascriptInterfaceTest {

    private LocalAppServer server;
    private CacheStore cache;
    private SGJavascriptInterface bridge;

    @Before
    public void setUp() throws Exception {
        server = TestAppServer.start();
        SGHostActivity activity = Robolectric.buildActivity(SGHostActivity.class).setup().get();
        // The cache is read from the activity's own page loader, the object the storeResponse
        // command writes to.
        cache = activity.getAppComponent().pageLoader.pageCache;
        bridge = ((SGPageViewContainer) activity.navigationStack.getTopView()).getMainWebView().javascriptInterface;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void dispatch(String commands) {
        bridge.dispatchCommandsStringForVersion(commands, "25.0");
        // Runs the tasks the dispatch queued on the main looper, so the assertions see the
        // commands' effects.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Builds one storeResponse command whose data is the path inside a paragraph. extra is pasted
     * into p after data, so it must be empty or start with a comma. For "/cart" and "" it gives
     * {"c":"storeResponse","p":{"requestPath":"/cart","data":"<p>/cart</p>"}}.
     */
    private static String storeResponse(String path, String extra) {
        return "{\"c\":\"storeResponse\",\"p\":{\"requestPath\":\"" + path + "\",\"data\":\"<p>" + path + "</p>\"" + extra + "}}";
    }

    @Test
    public void commandListOfThePageReachesItsCommand() {
        dispatch("[" + storeResponse("/cart", ",\"mimeType\":\"text/html\",\"status\":200") + "]");

        assertEquals("<p>/cart</p>", cache.getEntry("/cart").dataUrl);
        // The command's status value of 200 is expected back as the entry's validUntil.
        assertEquals(200L, cache.getEntry("/cart").validUntil);
    }

    @Test
    public void commandsFailingTheirSpecOrUnknownAreSkippedAndTheRestRun() {
        dispatch("["
                + "{\"c\":\"storeResponse\",\"p\":{\"data\":\"no requestPath\"}},"          // required key missing
                + storeResponse("/typed", ",\"status\":\"200\"") + ","                     // number sent as string
                + "{\"c\":\"noSuchCommand\",\"p\":{}},"                                    // unknown command
                + storeResponse("/optional", "")                                            // optional keys left out
                + "]");

        // The string "200" fails the number check, so nothing is cached under /typed.
        assertNull(cache.getEntry("/typed"));
        // The list goes on after the three rejected commands, and leaving mimeType and status out
        // still stores the entry.
        assertEquals("<p>/optional</p>", cache.getEntry("/optional").dataUrl);
    }

    @Test
    public void webStorageEntryOfThePageIsKeptUnderItsKeyAndRemovedWithoutValue() {
        dispatch("[{\"c\":\"setWebStorageEntry\",\"p\":{\"key\":\"cart\",\"value\":{\"items\":2}}}]");
        // The value is expected in cacheKey as a one-element list, with the integer 2 written back
        // as 2.0.
        assertEquals("[{\"items\":2.0}]", cache.findResponse("cart", null).cacheKey);

        // The same key sent with no value removes the entry, so the lookup below finds nothing.
        dispatch("[{\"c\":\"setWebStorageEntry\",\"p\":{\"key\":\"cart\"}}]");
        assertNull(cache.findResponse("cart", null));
    }
}
