/*
 * Builds an IntercomManager on the Robolectric application with a fresh EventBridge, then checks
 * its configured state, user identification and unread-count forwarding in one ordered test. The
 * PageRecorder attached to the same bridge captures what the manager emits, so the last assertion
 * reads the event the manager sent after the intercom object delivered a count of 3.
 */
package app.intercom;

import com.telbero.android.app.SGApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.core.events.EventBridge;
import app.core.events.PageRecorder;

import io.intercom.android.sdk.Intercom;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = SGApplication.class)
public class IntercomManagerTest {

    @Test
    public void aConfiguredIntercomRegistersUsersAndReportsUnreadCounts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EventBridge bridge = new EventBridge();
        PageRecorder page = PageRecorder.attach(bridge);
        IntercomManager manager = new IntercomManager(app, bridge, new IntercomUtils());
        assertTrue(manager.intercomEnabled);
        assertEquals("local-intercom-app", manager.intercom.appId);
        assertEquals(Intercom.Visibility.GONE, manager.intercom.inAppMessageVisibility);

        // identified is set by hand before identifyUser, so the test does not depend on how the
        // manager would set it; the user id and the custom attribute tier are then read back from
        // the intercom object.
        manager.identified = true;
        Map<String, Object> attributes = Collections.<String, Object>singletonMap("tier", "gold");
        manager.identifyUser("shop-1", "ada@example.org", attributes);
        assertEquals("shop-1", manager.intercom.identifiedUser.userId);
        assertEquals("gold", manager.intercom.attributes.customAttributes.get("tier"));

        // The manager must be added as a listener before deliverUnreadCount, so that the count of
        // 3 reaches the manager and, through the bridge, the recorder.
        manager.intercom.addUnreadConversationCountListener(manager);
        manager.intercom.deliverUnreadCount(3);
        assertEquals(3, page.last("intercomDidReceiveUnreadConversationCount").getInt("count"));
    }
}
