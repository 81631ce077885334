/*
 * Checks the ordering rule of EventCallHelper on a bare SGWebView with no activity. The helper and
 * the web view are linked by hand. Events sent before the library is defined go to bufferedEvents,
 * and onLibDefinedChanged(true) flushes them in one evaluated script.
 */
package core.mobile.sdk.lib.view.web.event.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.telbero.android.lib.view.custom.SGWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Events for a page wait until the page's library is defined; then the page context goes first
 * and the buffered events follow in order.
 */
@RunWith(RobolectricTestRunner.class)
public class EventCallHelperTest {

    @Test
    public void eventsWaitForTheLibraryThenFollowThePageContext() {
        SGWebView webView = new SGWebView(RuntimeEnvironment.getApplication());
        EventCallHelper helper = new EventCallHelper(webView);
        webView.eventCallHelper = helper;
        // The view type and page identifier are set before any event is sent.
        webView.setWebViewType("content");
        webView.setPageIdentifier("/cart");

        helper.viewWillAppear(false, false);
        helper.sendMargins(0, 56, 0, 0);
        // Nothing has reached the web view yet; both calls are held in the buffer.
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
        assertEquals(2, helper.bufferedEvents.size());

        webView.onLibDefinedChanged(true);
        assertEquals(0, helper.bufferedEvents.size());
        // sendMargins goes out under the page-side name setViewMargins, with its four values in
        // order.
        assertEquals("SGEvent.__call(\"viewWillAppear\",[false,false]);SGEvent.__call(\"setViewMargins\",[0,56,0,0]);",
                shadowOf(webView).getLastEvaluatedJavascript());

        // Once the library is defined, events are evaluated at once without buffering.
        helper.viewDidAppear(true, false);
        assertEquals("SGEvent.__call(\"viewDidAppear\",[true,false]);", shadowOf(webView).getLastEvaluatedJavascript());
    }
}
