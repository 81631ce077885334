package com.calravik.retail.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.beacon.model.NotificationReason;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import start.AppProcess;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ConsoleActivityTest {
    @After
    public void tearDown() {
        SdkTestReset.reset(RuntimeEnvironment.getApplication());
    }

    /** G8: in a debuggable build the console shows the status page of the last match run. */
    @Test
    public void consoleShowsTheStatusPage() throws Exception {
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        SdkTestReset.reset(RuntimeEnvironment.getApplication());
        AppProcess.start(RuntimeEnvironment.getApplication());

        ConsoleActivity activity = Robolectric.buildActivity(ConsoleActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.plot_console_web_view);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) webView.getParent();
        ShadowWebView shadow = shadowOf(webView);
        for (int i = 0; i < 200 && shadow.getLastLoadDataWithBaseURL() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(NotificationReason.PUBLIC_TOKEN_NOT_SET.message, shadow.getLastLoadDataWithBaseURL().data);
        assertFalse(refresh.isRefreshing());
    }
}
