package app.awareness.trigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;

import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityTransition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import app.data.store.DatabaseHelper;
import app.data.store.Settings;
import app.matching.CallbackDispatcher;
import app.matching.DelayedExecutor;
import app.util.Absent;
import app.util.ConnectivityCheck;
import app.util.WakeLockManager;
import plot.platform.device.Clock;

/**
 * The activity transitions of job G4: updates are registered for the configured transitions.
 * (Beacon sightings: MatchRulesTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityTransitionTriggerTest {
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

        // the SDK stopped and started again: the updates are removed, then registered again
        handler.startTask(wakeLock, Absent.instance);
        ShadowLooper.idleMainLooper();
        assertTrue(ActivityRecognitionClient.REGISTERED.isEmpty());
        handler.stopTask(wakeLock, Absent.instance);
        ShadowLooper.idleMainLooper();
        assertEquals(1, ActivityRecognitionClient.REGISTERED.size());
    }
}
