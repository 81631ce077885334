/*
 * Checks the page the console activity loads into its web view, read back through Robolectric's
 * ShadowWebView once a loadDataWithBaseURL call has been recorded. Each test resets the SDK's
 * static state and starts the app process, and the reset runs again after each test. With no
 * token, the page is the message of PUBLIC_TOKEN_NOT_SET. After the SDK is enabled at a given
 * place with a stub backend running, the page holds a header for each region of the last match
 * run.
 */
package com.calravik.retail.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.beacon.model.NotificationReason;
import sdkbackend.PlotBackendServer;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import appserver.TestAppServer;
import start.AppProcess;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ConsoleActivityTest {
    @After
    public void tearDown() {
        SdkTestReset.reset(RuntimeEnvironment.getApplication());
    }

    /** G8: in the shipped configuration's debug mode the console shows its page: with no token, why it is empty. */
    @Test
    public void consoleShowsTheStatusPage() throws Exception {
        // Resetting before the start clears anything an earlier test in the same process left,
        // since the After method runs only once that test ends.
        SdkTestReset.reset(RuntimeEnvironment.getApplication());
        AppProcess.start(RuntimeEnvironment.getApplication());

        ConsoleActivity activity = Robolectric.buildActivity(ConsoleActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.plot_console_web_view);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) webView.getParent();
        ShadowWebView shadow = shadowOf(webView);
        // The page is loaded after the activity's own work posts it, so await polls the main
        // looper until the shadow records a load.
        TestAppServer.await(() -> shadow.getLastLoadDataWithBaseURL() != null);

        assertEquals(NotificationReason.PUBLIC_TOKEN_NOT_SET.message, shadow.getLastLoadDataWithBaseURL().data);
        // The refresh layout is the web view's parent, and its spinner must have stopped once the
        // page is shown.
        assertFalse(refresh.isRefreshing());
    }

    /** G8: after the SDK's sync and match run at Dam Square, the console shows that run's status of each region. */
    @Test
    public void afterASyncTheConsoleShowsTheLastMatchRun() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkTestReset.reset(app);
        AppProcess.start(app);
        // A stub backend serves the data file on port 8766, and the 2000 argument is passed
        // through unchanged.
        PlotBackendServer backend = new PlotBackendServer(new File(PlotBackendServer.DATA_FILE), 2000, 8766);
        backend.start();
        try {
            // Latitude 52.3730 and longitude 4.8927 are given to enableAt, which feeds them as
            // simulated GPS fixes until a notification is posted.
            SdkTestReset.enableAt(app, 52.3730, 4.8927);
        } finally {
            // The backend is stopped once the sync has run, even if enabling throws; the console
            // afterwards only reads the stored run.
            backend.stop();
        }

        ConsoleActivity activity = Robolectric.buildActivity(ConsoleActivity.class).setup().get();
        ShadowWebView shadow = shadowOf((WebView) activity.findViewById(R.id.plot_console_web_view));
        TestAppServer.await(() -> shadow.getLastLoadDataWithBaseURL() != null);

        String page = shadow.getLastLoadDataWithBaseURL().data;
        // The whole page is passed as the failure message, so a miss shows what was rendered.
        assertTrue(page, page.contains("<th colspan=\"2\">Dam Square</th>"));
        assertTrue(page, page.contains("<td>Welcome to Dam Square</td>"));
        assertTrue(page, page.contains("<th colspan=\"2\">Museum Square</th>"));
    }
}
