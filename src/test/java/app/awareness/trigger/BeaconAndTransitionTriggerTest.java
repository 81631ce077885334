package app.awareness.trigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.nearby.messages.Message;
import com.google.android.gms.nearby.messages.MessagesClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.beacon.model.BeaconId;
import app.data.store.DatabaseHelper;
import app.data.store.Settings;
import app.matching.CallbackDispatcher;
import app.matching.DelayedExecutor;
import app.util.Absent;
import app.util.ConnectivityCheck;
import app.util.WakeLockManager;
import plot.platform.device.Clock;

/**
 * The Play-services triggers of job G4: a Nearby beacon sighting reaches the beacon listener in
 * the next flush, and activity-transition updates are registered for the configured transitions.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconAndTransitionTriggerTest {
    private Application app;
    private DatabaseHelper database;
    private DelayedExecutor executor;
    private WakeLockManager.ServiceCallbackSink wakeLock;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION);
        database = new DatabaseHelper(app, "_plot");
        executor = new DelayedExecutor(database, app);
        executor.enqueue(() -> { });
        for (int i = 0; i < 200 && executor.handler == null; i++) {
            Thread.sleep(10);
        }
        wakeLock = (WakeLockManager.ServiceCallbackSink) new WakeLockManager(app).newLock("test");
    }

    @Test
    public void beaconSightingReachesTheListenerInTheNextFlush() throws Exception {
        UUID uuid = UUID.fromString("f7826da6-4fa2-4e98-8024-bc5b71e0893e");
        byte[] content = ByteBuffer.allocate(20).putLong(uuid.getMostSignificantBits())
                .putLong(uuid.getLeastSignificantBits()).putShort((short) 12).putShort((short) 40001).array();
        ArrayList<Message> found = new ArrayList<>();
        found.add(new Message(content, Message.MESSAGE_NAMESPACE_RESERVED, Message.MESSAGE_TYPE_I_BEACON_ID));
        List<Collection<BeaconId>> entered = new ArrayList<>();
        BeaconMonitor monitor = new BeaconMonitor(app, new GoogleThreadRunner(app, executor), executor,
                new ConnectivityCheck(app), 200, new CallbackDispatcher(new Clock(), null, app));
        monitor.callback = (in, out, callback) -> entered.add(in);

        monitor.route(new Intent("com.calravik.internal.BeaconIntentHandler.beaconTrigger")
                .putExtra(MessagesClient.EXTRA_FOUND, found), wakeLock);
        for (int i = 0; i < 300 && entered.isEmpty(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }

        assertEquals(1, entered.size());
        BeaconId beacon = entered.get(0).iterator().next();
        assertEquals(uuid, beacon.uuid);
        assertEquals(12, beacon.major);
        assertEquals(40001, beacon.minor);
        assertEquals(1, wakeLock.refCount);
    }

    @Test
    public void configuredTransitionsAreRegisteredWithTheSdkReceiver() {
        // Its own database: the executor's thread closes the shared helper after each batch.
        Settings settings = new Settings(new DatabaseHelper(app, "_plotSettingsOnly"), null, app, "_plotSettings");
        settings.putSetting("PLOT_ENABLED_TRANSITION_RECOGNITION", "true");
        settings.putSetting("PLOT_TRANSITION_RECOGNITION_ACTIVITIES", "ENTER-WALKING&EXIT-IN_VEHICLE&ENTER-STILL");
        ActivityRecognitionClient.REGISTERED.clear();
        ActivityTransitionHandler handler = new ActivityTransitionHandler(app, settings,
                new CallbackDispatcher(new Clock(), null, app), new GoogleThreadRunner(app, executor), new ConnectivityCheck(app));

        handler.stopTask(wakeLock, Absent.instance);
        ShadowLooper.idleMainLooper();

        assertEquals(1, ActivityRecognitionClient.REGISTERED.size());
        PendingIntent target = ActivityRecognitionClient.REGISTERED.keySet().iterator().next();
        assertEquals("INTENT_ACTIVITY_DETECTION", shadowOf(target).getSavedIntent().getAction());
        List<ActivityTransition> transitions = ActivityRecognitionClient.REGISTERED.get(target).getTransitions();
        assertEquals(2, transitions.size());
        assertEquals(3, transitions.get(0).getActivityType());
        assertEquals(7, transitions.get(1).getActivityType());
        assertTrue(handler.registered);
    }
}
