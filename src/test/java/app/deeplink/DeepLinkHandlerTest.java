package app.deeplink;

import com.telbero.android.app.SGApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import app.core.events.EventBridge;
import app.core.events.PageRecorder;
import app.deeplink.facebook.FacebookLinkListener;

import com.facebook.applinks.AppLinkData;
import com.mobile.android.lib.feature.config.DeepLinkConfig;
import com.mobile.android.lib.util.StorageHelper;
import com.telbero.android.lib.view.custom.layer.SGInterjectionOverlay;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = SGApplication.class)
public class DeepLinkHandlerTest {

    private final EventBridge bridge = new EventBridge();
    private final DeepLinkConfig config = new DeepLinkConfig();

    private DeepLinkHandler handler() {
        return new DeepLinkHandler(null, bridge, new SGInterjectionOverlay(RuntimeEnvironment.getApplication()), config,
                new StorageHelper(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aDeepLinkIntentReachesThePageAsOpenDeepLink() throws Exception {
        PageRecorder page = PageRecorder.attach(bridge, "openDeepLink");
        DeepLinkHandler handler = handler();
        int serial = DeepLinkHandler.linkSerial;

        handler.handleIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("shop://product/42")));

        JSONObject link = page.last("openDeepLink");
        assertEquals("shop://product/42", link.getString("link"));
        assertEquals(serial + 1, link.getInt("linkSerial"));
        assertFalse(link.getBoolean("wasOpenedFromSearchIndex"));
    }

    @Test
    public void linksWaitWhileDeepLinksAreOffAndIntercomLinksAreIgnored() {
        PageRecorder page = PageRecorder.attach(bridge, "openDeepLink");
        config.enabled = false;
        DeepLinkHandler handler = handler();

        handler.handleUri(Uri.parse("shop://cart"));
        assertTrue(page.names.isEmpty());
        assertEquals("shop://cart", handler.uri.toString());

        config.enabled = true;
        handler.handleUri(Uri.parse("intercom_sdk://conversation"));
        assertEquals("shop://cart", handler.uri.toString());
        handler.sendDeepLink();
        assertEquals(1, page.names.size());
    }

    @Test
    public void aDeferredFacebookLinkIsHandedToTheHandler() throws Exception {
        PageRecorder page = PageRecorder.attach(bridge, "openDeepLink");
        AppLinkData.deferredLink = Uri.parse("shop://campaign/7");
        new FacebookLinkListener(RuntimeEnvironment.getApplication(), handler()).register();
        assertEquals("shop://campaign/7", page.last("openDeepLink").getString("link"));
    }
}
