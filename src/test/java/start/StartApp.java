package start;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import appserver.LocalAppServer;
import appserver.TestAppServer;

import com.google.android.gms.tagmanager.zzgn;

import core.mobile.sdk.lib.view.web.client.SgWebViewClient;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host here: the manifest's application starts, then the
 * launcher activity (or, with -Dstart=console, the location SDK's debug console) is built against the
 * local app server replacement, and what the screen holds is printed. Not part of the test run:
 * {@code mvn -B test -Dtest=StartApp [-Dstart=console]}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        AppProcess.start(RuntimeEnvironment.getApplication());
        LocalAppServer server = TestAppServer.start();
        try {
            String name = "console".equals(System.getProperty("start"))
                    ? "com.calravik.retail.android.ConsoleActivity"
                    : "com.telbero.android.lib.view.SGHostActivity";
            Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(name)).setup().get();
            for (int i = 0; i < 40; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                Thread.sleep(50);
            }
            // the web engine's part Robolectric leaves out: each loaded page is finished, and its
            // page-library check is answered as no script runs here (onLibDefinedChanged(false))
            finishPages(activity.getWindow().getDecorView());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            System.out.println("== " + name + " (app server " + zzgn.apiUrl + ")");
            print(activity.getWindow().getDecorView(), "");
        } finally {
            server.stop();
        }
    }

    private static void finishPages(View view) {
        if (view instanceof WebView) {
            ShadowWebView web = shadowOf((WebView) view);
            if (web.getWebViewClient() != null && (web.getLastLoadDataWithBaseURL() != null || web.getLastLoadedUrl() != null)) {
                web.getWebViewClient().onPageFinished((WebView) view, ((WebView) view).getUrl());
                if (SgWebViewClient.LIB_DEFINED_SCRIPT.equals(web.getLastEvaluatedJavascript())) {
                    web.getLastEvaluatedJavascriptCallback().onReceiveValue("false");
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                finishPages(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof WebView) {
            ShadowWebView web = shadowOf((WebView) view);
            line.append(" url=").append(web.getLastLoadedUrl());
            if (web.getLastLoadDataWithBaseURL() != null) {
                String data = web.getLastLoadDataWithBaseURL().data;
                line.append(" page=").append(data.length() > 200 ? data.substring(0, 200) + "..." : data);
            }
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
