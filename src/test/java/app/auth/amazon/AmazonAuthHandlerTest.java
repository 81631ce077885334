/*
 * Checks the login, payment and logout events that AmazonAuthHandler and AmazonPayController send
 * to the page through one EventBridge. A PageRecorder attached to that bridge reads the events
 * back by name. AuthorizationManager holds static sign-in state, so the After method signs in null
 * to keep one test's user out of the next. The first test authorizes without any user. The second
 * signs a user in, starts a payment, authorizes again and logs out.
 */
package app.auth.amazon;

import com.telbero.android.app.SGApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.core.events.EventBridge;
import app.core.events.PageRecorder;
import app.payment.amazon.AmazonPayController;
import app.payment.amazon.PaymentContext;

import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.amazon.identity.auth.device.api.authorization.User;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = SGApplication.class)
public class AmazonAuthHandlerTest {

    /**
     * JUnit builds a new instance for each test, so every test gets its own activity, bridge,
     * recorder and handler.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).create().get();
    private final EventBridge bridge = new EventBridge();
    /**
     * The recorder is attached before the handler exists, so it sees every event the handler
     * sends.
     */
    private final PageRecorder page = PageRecorder.attach(bridge);
    private final AmazonAuthHandler handler = new AmazonAuthHandler(activity, new PaymentContext(activity), bridge);

    @After
    public void signOut() {
        AuthorizationManager.signIn(null, null);
    }

    @Test
    public void authorizeWithoutAUserReportsAFailedLogin() throws Exception {
        // With no signed-in user the login reports failure, and userDidCancel stays false because
        // the user did not cancel.
        handler.authorize(Arrays.asList("profileProfile", "paymentInitiate"), "eu", "always");
        JSONObject login = page.last("amazonDidLogIn");
        assertFalse(login.getBoolean("success"));
        assertFalse(login.getBoolean("userDidCancel"));

        // Null scopes and region are accepted, and the "never" argument comes back as an error
        // message containing "Never".
        handler.authorize(null, null, "never");
        assertTrue(page.last("amazonDidLogIn").getString("errorMessage").contains("Never"));
    }

    @Test
    public void aSignedInUserLogsInAndThePaymentStaysUnpaid() throws Exception {
        Map<String, String> profile = new HashMap<>();
        profile.put("user_id", "amzn-1");
        profile.put("name", "Ada");
        AuthorizationManager.signIn("lwa-token", new User(profile));
        AmazonPayController pay = new AmazonPayController(activity, handler, bridge);

        // startPayment logs in through the shared handler, so this one call produces both
        // amazonDidLogIn and amazonPayDidStart.
        pay.startPayment(42.5, null, "gift", "eu");

        JSONObject login = page.last("amazonDidLogIn");
        assertTrue(login.getBoolean("success"));
        assertEquals("lwa-token", login.getString("accessToken"));
        assertEquals("Ada", login.getJSONObject("user").getString("name"));
        JSONObject payment = page.last("amazonPayDidStart");
        assertFalse(payment.getBoolean("success"));
        assertEquals("Unpaid", payment.getString("errorCode"));
        // The payment stays Unpaid, yet the controller still keeps the token from the login.
        assertEquals("lwa-token", pay.accessToken);

        // a later sign-in is no payment
        handler.authorize(Arrays.asList("profileProfile"), "eu", null);
        // Only one amazonPayDidStart in the whole recording shows that the later authorize call
        // added none.
        assertEquals(1, Collections.frequency(page.names, "amazonPayDidStart"));

        // The listener's a callback, given null, makes the handler send a successful
        // amazonDidLogOut.
        new LogoutListener(handler).a(null);
        assertTrue(page.last("amazonDidLogOut").getBoolean("success"));
    }
}
