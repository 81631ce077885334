/*
 * Checks the tracking dispatcher behind the page's tracking commands. Hits sent before any tracker
 * exists are kept and replayed to each tracker as it is initialised, optionally limited by a
 * trackers list, and later hits go to every registered tracker. Trackers are created through the
 * command handler's init commands, and the fakes of the analytics libraries record each hit or
 * event so that the test can read the last one.
 */
package app.tracker;

import com.telbero.android.app.SGApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import analytics.appsflyer.AppsFlyerTracker;
import analytics.service.TrackerRegistry;
import app.di.providers.Preconditions2;
import app.tracking.facebook.FacebookTrackingService;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.telbero.android.lib.controller.cmdhandler.SGCommandHandler_5_0;

import c.e.f0.n;

import lifecycle.LifecycleRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = SGApplication.class)
public class EventDispatcherTest {

    private EventDispatcher dispatcher;
    private SGCommandHandler_5_0 commands;

    @Before
    public void setUp() {
        // These static instances and event lists are shared by all tests in the process. Without
        // clearing them, one test's trackers and events would leak into the next.
        AppsFlyerTracker.instance = null;
        FacebookTrackingService.instance = null;
        AppsFlyerLib.getInstance().events.clear();
        n.events.clear();
        dispatcher = new EventDispatcher(new LifecycleRegistry());
        commands = new SGCommandHandler_5_0();
        // The handler is wired to this dispatcher and a fresh registry, so trackers created by its
        // init commands receive the hits the test sends through the dispatcher.
        commands.trackingServiceManager = dispatcher;
        commands.trackingServiceFactory = new TrackerRegistry();
    }

    private Tracker initGoogle(String name) {
        Map<String, Object> params = new HashMap<>();
        params.put("identifier", name);
        params.put("trackingId", "UA-" + name);
        commands.initGoogleAnalytics("initGoogleAnalytics", params, null);
        // The newest tracker is the last one in the library's list, which is the tracker this call
        // just created.
        List<Tracker> trackers = GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).trackers;
        return trackers.get(trackers.size() - 1);
    }

    private void initAppsFlyer() {
        Map<String, Object> params = new HashMap<>();
        params.put("identifier", "appsflyer");
        params.put("appsFlyerSecret", "dev-key");
        commands.initAppsFlyer("initAppsFlyer", params, null);
    }

    private static Map<String, Object> product(String name, double net, double gross) {
        Map<String, Object> product = new HashMap<>();
        product.put("name", name);
        product.put("id", "p-" + name);
        product.put("type", "product");
        product.put("currency", "EUR");
        product.put("netPrice", net);
        product.put("grossPrice", gross);
        product.put("quantity", 2.0);
        return product;
    }

    private static Map<String, String> last(Tracker tracker) {
        return tracker.sentHits.get(tracker.sentHits.size() - 1);
    }

    @Test
    public void hitsReachEveryInitialisedTrackerAndEarlierOnesAreReplayed() {
        dispatcher.trackPageView("/start", "Start", null, null, null);

        Tracker google = initGoogle("google");
        initAppsFlyer();
        // &t, &cd, &ec, &ea, &el, &sa, &st and &utc are Google Analytics hit parameters: hit type,
        // screen name, event category, action and label, social action and target, and timing
        // category.
        assertEquals("screenview", last(google).get("&t"));
        assertEquals("Start", last(google).get("&cd"));
        // The page view sent before either tracker existed is also the first AppsFlyer event, as
        // af_content_view, so it was replayed there too.
        assertEquals("af_content_view", AppsFlyerLib.getInstance().events.get(0).name);

        dispatcher.trackAddToCart(Collections.singletonList(product("shirt", 10.0, 11.9)), null, null, null);

        assertEquals("cart", last(google).get("&ec"));
        assertEquals("product_added", last(google).get("&ea"));
        assertEquals("shirt", last(google).get("&el"));
        AppsFlyerLib.Event cart = AppsFlyerLib.getInstance().events.get(1);
        assertEquals("af_add_to_cart", cart.name);
        // af_price carries the product's net price of 10.0, not its gross of 11.9.
        assertEquals(10.0, cart.values.get("af_price"));
        assertEquals(Preconditions2.combine("p-shirt", "shirt"), cart.values.get("af_content_id"));
    }

    @Test
    public void trackerFilterChoosesTheTrackersOnReplay() {
        Map<String, Object> onlyGoogle = new HashMap<>();
        onlyGoogle.put("trackers", Arrays.asList("google"));
        // The trackers list names only google, so on replay AppsFlyer gets nothing, as its empty
        // event list shows.
        dispatcher.trackLogin("early", null, onlyGoogle);
        Tracker google = initGoogle("google");
        initAppsFlyer();
        assertEquals("early", last(google).get("&el"));
        assertTrue(AppsFlyerLib.getInstance().events.isEmpty());
    }

    @Test
    public void likeHitsAreReplayedAsLikes() {
        dispatcher.trackLike("page", "button", "summer", "shirt", null, null);
        Tracker google = initGoogle("google");
        assertEquals("like", last(google).get("&sa"));
        // The second argument of trackLike becomes the social target.
        assertEquals("button", last(google).get("&st"));
    }

    @Test
    public void aStartedTimingIsFoundAtItsEnd() {
        Tracker google = initGoogle("google");
        dispatcher.startUserTiming("checkout", "payment", "card", new HashMap<String, Object>());
        // The end call passes card and payment in swapped positions compared with the start call.
        // The timing hit and the emptied timings map show that the started entry was still found
        // and removed.
        dispatcher.trackUserTimingEnd("checkout", "card", "payment", null, null);
        assertEquals("timing", last(google).get("&t"));
        assertEquals("checkout", last(google).get("&utc"));
        assertTrue(dispatcher.timings.isEmpty());
    }

    @Test
    public void facebookPurchaseUsesTheGrossTotalOnlyWhenAsked() {
        FacebookTrackingService facebook = FacebookTrackingService.createInstance("facebook", true, null);
        List<Map<String, Object>> products = new ArrayList<>();
        products.add(product("shirt", 10.0, 11.9));
        dispatcher.registerTracker(facebook);
        // Totals here are 119 gross and 100 net. With gross prices enabled the purchase value is
        // 119; after they are turned off, the same call reports 100.
        dispatcher.trackPurchase("order-1", null, 119.0, 100.0, 19.0, 0.0, 0.0, "EUR", null, true, null, products, null, null);
        n.Event purchase = n.events.get(n.events.size() - 1);
        assertEquals("fb_mobile_purchase", purchase.name);
        assertEquals(119.0, purchase.value, 0.001);

        facebook.useGrossPrices = false;
        dispatcher.trackPurchase("order-2", null, 119.0, 100.0, 19.0, 0.0, 0.0, "EUR", null, true, null, products, null, null);
        assertEquals(100.0, n.events.get(n.events.size() - 1).value, 0.001);
        // A second createInstance, while the first instance still exists, returns null.
        assertNull(FacebookTrackingService.createInstance("facebook", true, null));
    }
}
