/*
 * Drives commands through the main web view of a Robolectric-built host activity and checks what a
 * locally started app server receives, or what script is evaluated on the page. Each test starts a
 * fresh server and activity. dispatch feeds a JSON command array to the page's JavaScript
 * interface and runs the main looper. received then polls the server's log of commands until one
 * with the wanted name appears. The location tests fake the GPS provider, the permission grant and
 * the Play services connection through Robolectric shadows.
 */
package com.telbero.android.lib.controller.cmdhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.CookieManager;

import app.location.LocationConnectionListener;
import appserver.LocalAppServer;
import appserver.TestAppServer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.app.SGApplication;
import com.telbero.android.lib.view.SGHostActivity;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.view.custom.navigationstack.SGPageViewContainer;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The page's commands that send requests to the app server (dataRequest, remotePluginProcedureCall)
 * and the location command of a page or of a server answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SGApplication.class)
public class ServerCommandsTest {

    private LocalAppServer server;
    private SGHostActivity activity;
    private SGWebView page;

    @Before
    public void setUp() throws Exception {
        server = TestAppServer.start();
        // setup() takes the activity through create, start and resume, so its navigation stack
        // already holds a page here.
        activity = Robolectric.buildActivity(SGHostActivity.class).setup().get();
        // Commands are dispatched from, and script is read back on, the main web view of the
        // stack's top container.
        page = ((SGPageViewContainer) activity.navigationStack.getTopView()).getMainWebView();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void dispatch(String command) {
        // The single command is wrapped in brackets because the interface takes an array of
        // commands; "25.0" is passed as the version string as it stands.
        page.javascriptInterface.dispatchCommandsStringForVersion("[" + command + "]", "25.0");
        // Runs the work the dispatch posted to the main thread before the test goes on.
        ShadowLooper.idleMainLooper();
    }

    /** The parameters of the first command of that name the server got. */
    private Map<?, ?> received(String command) throws Exception {
        // Polls up to 400 times, 25 ms apart, so a request has about ten seconds to arrive; each
        // round idles the main looper first so that posted sending work can run.
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            // Iterates while holding the list's own monitor, so the scan does not overlap with
            // code that locks the list to change it.
            synchronized (server.received) {
                for (Map<String, Object> received : server.received) {
                    // Only the first match counts; a later command of the same name is ignored.
                    if (command.equals(received.get("c"))) {
                        return (Map<?, ?>) received.get("p");
                    }
                }
            }
            Thread.sleep(25);
        }
        // Nothing arrived in time. Callers then fail, either on the string compare or on the null
        // map.
        return null;
    }

    private static Location fix(double latitude, double longitude, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        return location;
    }

    @Test
    public void dataRequestOfThePageReachesTheServer() throws Exception {
        dispatch("{\"c\":\"sendDataRequest\",\"p\":{\"serial\":\"7\",\"pageId\":\"/cart\",\"body\":\"q=1\",\"bodyContentType\":\"text/plain\"}}");

        // String.valueOf turns a null result into "null", so a missing request fails this assert
        // rather than throwing.
        assertEquals("{serial=7, pageId=/cart, body=q=1, bodyContentType=text/plain}", String.valueOf(received("dataRequest")));
    }

    @Test
    public void dataRequestReachesTheServerThoughAStoredCookieHasNoValue() throws Exception {
        // the app server once set a cookie without a value: the store gives "sid=1; flag"
        CookieManager.getInstance().setCookie(zzgn.apiUrl, "sid=1");
        // Stores a cookie with no value next to sid=1 for the same URL.
        CookieManager.getInstance().setCookie(zzgn.apiUrl, "flag");

        dispatch("{\"c\":\"sendDataRequest\",\"p\":{\"serial\":\"8\",\"pageId\":\"/cart\",\"body\":\"q=2\",\"bodyContentType\":\"text/plain\"}}");

        assertEquals("{serial=8, pageId=/cart, body=q=2, bodyContentType=text/plain}", String.valueOf(received("dataRequest")));
        // Only the cookie with a value is expected in the request's cookie header; the value-less
        // flag is left out.
        assertEquals("sid=1", server.lastHeaders.get("cookie"));
    }

    @Test
    public void remotePluginCallOfThePageReachesTheServerWithThePagesId() throws Exception {
        dispatch("{\"c\":\"sendWebViewCall\",\"p\":{\"source\":{\"callId\":\"c1\"},\"target\":{\"plugin\":\"wishlist\"},"
                + "\"functionName\":\"add\",\"params\":[\"42\"]}}");

        Map<?, ?> call = received("remotePluginProcedureCall");
        // The page adds its own unique id as webview to the source it was given, next to callId.
        assertEquals("{callId=c1, webview=" + page.getUniqueId() + "}", String.valueOf(call.get("source")));
        assertEquals("{plugin=wishlist}", call.get("target").toString());
        assertEquals("add", call.get("functionName"));
        assertEquals("[42]", call.get("params").toString());
    }

    @Test
    public void locationGoesToTheAskingPageAfterThePermissionAndToTheServerWhenItsAnswerAsks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Enables the GPS provider on the shadowed manager that the simulated fixes below come
        // from.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        page.onLibDefinedChanged(true);

        dispatch("{\"c\":\"runWhenConnected\"}");
        // The first command has to end in a request for fine location permission before any fix is
        // delivered.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The grant is made on the application first and the result is then delivered to the
        // activity with request code 1, so a later permission check also passes.
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        shadowOf(manager).simulateLocation(fix(47.4, 8.5, 12f));
        ShadowLooper.idleMainLooper();
        String script = shadowOf(page).getLastEvaluatedJavascript();
        // The page gets longitude before latitude: the fix of latitude 47.4, longitude 8.5 and
        // accuracy 12 appears as true,8.5,47.4,12.
        assertTrue(script, script.contains("\"location\",[true,8.5,47.4,12"));

        // the app server's answer asks for the location (no page): it goes out as setLocation
        activity.component.commandHandlerHelper.executeCommandCollectionFromString(null, "{\"cmds\":[{\"c\":\"runWhenConnected\"}]}");
        ShadowLooper.idleMainLooper();
        shadowOf(manager).simulateLocation(fix(47.5, 8.6, 5f));
        // No idle follows this fix because received idles the main looper on each poll; the fix of
        // 47.5, 8.6 and 5 shows up under location in setLocation.
        assertEquals("{location={longtitude=8.6, latitude=47.5, accuracy=5.0}}", String.valueOf(received("setLocation")));
    }

    @Test
    public void locationFailsOnTheAskingPageWhenPlayServicesCannotConnect() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        page.onLibDefinedChanged(true);
        // Cast to the concrete handler type to call runWhenConnected directly and to reach its
        // location reporter's connector.
        SGCommandHandler_24_0 handler = (SGCommandHandler_24_0) activity.component.commandHandlerHelper.getCommandHandler();

        // Called with an empty parameter map and the page as the one asking.
        handler.runWhenConnected("runWhenConnected", new HashMap<String, Object>(), page);
        ((LocationConnectionListener) handler.locationReporter.locationConnector)
                .onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
        // Runs the main-thread work that the failed connection posted before the page's script is
        // read.
        ShadowLooper.idleMainLooper();

        String script = shadowOf(page).getLastEvaluatedJavascript();
        // A failed connection puts false as the first element of the location array.
        assertTrue(script, script.contains("\"location\",[false,"));
    }
}
