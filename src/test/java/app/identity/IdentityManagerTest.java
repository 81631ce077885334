/*
 * Robolectric tests for IdentityManager, wired to its own EventBridge and LifecycleRegistry, with
 * a PageRecorder capturing what it sends to the page. setUp clears the static Facebook token and
 * the held activity, so each test starts logged out with no activity; tearDown clears the token
 * again. Login answers are read from identityServiceDidLogIn and logout answers from
 * identityServiceDidLogOut.
 */
package app.identity;

import com.telbero.android.app.SGApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.core.events.EventBridge;
import app.core.events.PageRecorder;

import com.client.core.activity.ActivityHolder;
import com.facebook.AccessToken;
import com.telbero.android.lib.view.SGActivityAbstract;

import java.lang.ref.WeakReference;
import java.util.Date;

import lifecycle.LifecycleRegistry;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = SGApplication.class)
public class IdentityManagerTest {

    private final EventBridge bridge = new EventBridge();
    private final LifecycleRegistry registry = new LifecycleRegistry();
    private PageRecorder page;
    private IdentityManager identity;

    @Before
    public void setUp() {
        AccessToken.current = null;
        ActivityHolder.activityRef = new WeakReference<SGActivityAbstract>(null);
        page = PageRecorder.attach(bridge);
        identity = new IdentityManager(bridge, registry);
    }

    @After
    public void tearDown() {
        AccessToken.current = null;
    }

    @Test
    public void facebookLoginWithoutAUserFailsAndWithOneSucceeds() throws Exception {
        identity.loginWithService("facebook", null, false);
        // Dispatching a cancelled result through the registry completes the first attempt. That
        // attempt then reports failure with no token field.
        registry.dispatchActivityResult(64206, Activity.RESULT_CANCELED, null, true);
        JSONObject failed = page.last("identityServiceDidLogIn");
        assertEquals("facebook", failed.getString("service"));
        assertFalse(failed.getBoolean("success"));
        assertFalse(failed.has("token"));

        // A token valid for an hour makes the second login answer straight away with success and
        // that token, with no activity result dispatched.
        AccessToken.current = new AccessToken("fb-token", new Date(System.currentTimeMillis() + 3600000));
        identity.loginWithService("facebook", null, false);
        JSONObject loggedIn = page.last("identityServiceDidLogIn");
        assertTrue(loggedIn.getBoolean("success"));
        assertEquals("fb-token", loggedIn.getString("token"));

        identity.logout("facebook");
        assertEquals("facebook", page.last("identityServiceDidLogOut").getString("service"));
        // logout clears the static token as well as notifying the page.
        assertNull(AccessToken.current);
    }

    @Test
    public void unknownServicesGetNoAnswer() {
        identity.loginWithService("twitter", null, false);
        // An unsupported service name sends no event to the page at all.
        assertTrue(page.names.isEmpty());
    }
}
