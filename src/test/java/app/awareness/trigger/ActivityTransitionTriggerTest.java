package app.awareness.trigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;

import com.calravik.retail.android.Plot;
import com.calravik.retail.android.SdkTestReset;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.beacon.model.Event;
import app.data.store.SqliteEventStore;
import app.geo.sdk.core.SdkContainer;
import sdkbackend.PlotBackendServer;
import start.AppProcess;

/**
 * The activity transitions of job G4: with transition recognition on in the shipped plotconfig.json,
 * the SDK's match run registers the configured transitions, and a delivered one starts a match run.
 * (Beacon sightings: MatchRulesTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityTransitionTriggerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        SdkTestReset.reset(app);
    }

    @Test
    public void configuredTransitionsAreRegisteredAndADeliveredOneStartsAMatchRun() throws Exception {
        // Reset before the test as well as after, so state left by an earlier test cannot add
        // registrations.
        SdkTestReset.reset(app);
        AppProcess.start(app);
        // Cleared after the process starts, so only the registrations made by enabling are
        // counted.
        ActivityRecognitionClient.REGISTERED.clear();
        PlotBackendServer backend = new PlotBackendServer(new File(PlotBackendServer.DATA_FILE), 2000, 8766);
        backend.start();
        try {
            SdkTestReset.enableAt(app, 52.3730, 4.8927);

            // All configured transitions share one pending intent.
            assertEquals(1, ActivityRecognitionClient.REGISTERED.size());
            PendingIntent target = ActivityRecognitionClient.REGISTERED.keySet().iterator().next();
            assertEquals("INTENT_ACTIVITY_DETECTION", shadowOf(target).getSavedIntent().getAction());
            // the file names the enter and exit of all five activities the SDK knows
            assertEquals(10, ActivityRecognitionClient.REGISTERED.get(target).getTransitions().size());

            // ENTER (0) of WALKING (7), delivered again until it starts a match run: the SDK runs no match
            // within 5 s of the last one
            boolean matched = false;
            // Up to 400 rounds with a 25 ms sleep, at least 10 s. Delivering every 10th round
            // re-sends about every 250 ms, so one delivery lands after the 5 s gap.
            for (int i = 0; i < 400 && !matched; i++) {
                if (i % 10 == 0) {
                    target.send(app, 0, new Intent().putExtra(ActivityTransitionResult.EXTRA, new ActivityTransitionResult(
                            Collections.singletonList(new ActivityTransitionEvent(7, 0, 0)))));
                }
                SdkTestReset.settle();
                // Events are read on the SDK thread, which owns the event store.
                for (Event event : SdkTestReset.onSdkThread(() -> ((SqliteEventStore) SdkContainer.instance.eventStore).getEvents())) {
                    // A run started by this transition leaves a location_acquired event that
                    // carries the trigger.
                    matched |= "location_acquired".equals(event.eventType) && "transition-ENTER-WALKING".equals(event.extra.get("trigger"));
                }
                Thread.sleep(25);
            }
            assertTrue(matched);

            // the SDK stopped and started again: the updates are removed, then registered again
            Plot.disable();
            SdkTestReset.settle();
            // After settling, disabling must have removed the registration.
            assertTrue(ActivityRecognitionClient.REGISTERED.isEmpty());
            Plot.enable();
            // Registering again is asynchronous, so this waits up to 500 rounds of 100 ms
            // main-looper time.
            for (int i = 0; i < 500 && ActivityRecognitionClient.REGISTERED.isEmpty(); i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(10);
            }
            assertEquals(1, ActivityRecognitionClient.REGISTERED.size());
        } finally {
            // Stopped even when an assertion fails, so the next test can start its own backend.
            backend.stop();
        }
    }
}
