package com.calravik.retail.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import app.data.store.Settings;
import app.geo.sdk.core.SdkContainer;
import app.prefs.PrefsStore;
import app.util.Present;
import app.util.WakeLockManager;
import com.google.android.gms.tagmanager.zzgn;
import plot.bridge.PlotInstanceHolder;
import sdkbackend.PlotBackendServer;
import start.AppProcess;

import java.io.File;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlotTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SdkTestReset.reset(app);
        AppProcess.start(app);
    }

    @After
    public void tearDown() {
        SdkTestReset.reset(app);
    }

    private String setting(final String key) throws Exception {
        return SdkTestReset.onSdkThread(new Callable<String>() {
            @Override
            public String call() {
                return ((Settings) SdkContainer.instance.logFilter).getSetting(key).orElse(null);
            }
        });
    }

    private String property(final String key) throws Exception {
        return SdkTestReset.onSdkThread(new Callable<String>() {
            @Override
            public String call() {
                return ((Settings) SdkContainer.instance.logFilter).getAllProperties().get(key);
            }
        });
    }

    private boolean storedEnabled() {
        return app.getSharedPreferences("_plotSettings", Context.MODE_MULTI_PROCESS).getBoolean("PLOT_SERVICE_ENABLED", false);
    }

    /** The geofences the SDK keeps, read on its task thread. */
    private int geofences() throws Exception {
        return SdkTestReset.onSdkThread(new Callable<Integer>() {
            @Override
            public Integer call() {
                try (Cursor rows = SdkContainer.instance.databaseHelper.openDatabase().rawQuery("SELECT count(*) FROM notification", null)) {
                    rows.moveToNext();
                    return rows.getInt(0);
                }
            }
        });
    }

    /**
     * G1: the host enables the SDK with its token; the config hook configures it, the start command
     * reaches the settings router, and the SDK syncs with its backend and keeps the geofences near the device.
     */
    @Test
    public void enableWithTokenConfiguresStartsAndSyncsTheSdk() throws Exception {
        PlotBackendServer backend = new PlotBackendServer(new File(PlotBackendServer.DATA_FILE), 2000, 8766);
        backend.start();
        try {
            SdkTestReset.enableAt(app, 52.3730, 4.8927);
        } finally {
            backend.stop();
        }
        PrefsStore prefs = new PrefsStore(app.getSharedPreferences("sg_hybrid_shared_prefs", Context.MODE_PRIVATE));

        assertEquals("project-token", prefs.getString("plotProjectToken", null));
        assertEquals("project-token", setting("PLOT_PUBLIC_KEY"));
        // the configuration's defaults are stored too, as the sync reads them
        assertEquals("WAITING_FOR_NETWORK", setting("PLOT_SHOW_STICKY_NOTIFICATION"));
        assertTrue(storedEnabled());
        assertTrue(Plot.isEnabled());
        assertTrue(backend.events.toString(), backend.events.toString().contains("\"eventType\":\"enable_service\""));
        assertEquals(2, geofences());
    }

    /** Commands given before the configuration arrives wait, in order, and then run. */
    @Test
    public void commandsBeforeTheConfigHookAnswersAreQueued() throws Exception {
        Plot.init(app);
        Plot.enable();
        Plot.setStringSegmentationProperty("tier", "gold");
        assertFalse(Plot.isEnabled());

        SdkTestReset.settle();

        assertTrue(Plot.isEnabled());
        assertEquals("gold", property("s_tier"));
    }

    @Test
    public void disableStopsTheSdk() {
        Plot.init(app);
        Plot.enable();
        SdkTestReset.settle();
        assertTrue(storedEnabled());

        Plot.disable();
        SdkTestReset.settle();

        assertFalse(storedEnabled());
        assertFalse(Plot.isEnabled());
    }

    /** G7: after a reboot the system's broadcast, wrapped for PlotBootReceiver, starts the enabled SDK again. */
    @Test
    public void bootStartsTheEnabledSdkAgain() {
        Plot.init(app);
        Plot.enable();
        SdkTestReset.settle();
        SdkTestReset.reset(app);
        assertNull(SdkContainer.instance);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        SdkTestReset.settle();

        assertNotNull(SdkContainer.instance);
        assertTrue(Plot.isEnabled());
    }

    /** An intent with no router is dropped, and the wake lock taken for it is given back. */
    @Test
    public void unknownActionIsDroppedAndItsLockReleased() {
        new PlotBroadcastHandler().onReceive(app, new Intent("com.calravik.internal.no_such_command", null, app, PlotBroadcastHandler.class));
        SdkTestReset.settle();

        int locks = 0;
        for (WakeLockManager.ServiceCallbackSink lock : ((WakeLockManager) PlotInstanceHolder.getInstance(app)).activeLocks.values()) {
            if ("BroadcastHandler".equals(lock.tag)) {
                locks++;
                assertEquals(0, lock.refCount);
                assertFalse(lock.wakeLock.isHeld());
            }
        }
        assertEquals(1, locks);
        assertFalse(storedEnabled());
    }

    /** After an upgrade from a build that never stored the framework version, the next start reports the app state and stores it. */
    @Test
    public void startWithoutAStoredFrameworkVersionReportsTheAppState() throws Exception {
        Plot.init(app);
        Plot.enable();
        SdkTestReset.settle();
        SdkTestReset.onSdkThread(new Callable<Void>() {
            @Override
            public Void call() {
                ((Settings) SdkContainer.instance.logFilter).removeSetting("PLOT_FRAMEWORK_VERSION");
                return null;
            }
        });
        SdkTestReset.reset(app);

        Plot.init(app);
        SdkTestReset.settle();

        assertEquals("", setting("PLOT_FRAMEWORK_VERSION"));
    }

    /** The app's receiver of the SDK's broadcasts throws: the hold taken for its broadcast is given back all the same. */
    @Test
    public void aReceiverThatThrowsGivesBackTheHoldOfItsBroadcast() {
        WakeLockManager.ServiceCallbackSink lock = (WakeLockManager.ServiceCallbackSink) new WakeLockManager(app).newLock("CommonMatchingService");

        zzgn.runAppReceiver("CommonMatchingService", lock, new Intent(), new Present<Class<?>>(ThrowingReceiver.class), app);
        SdkTestReset.settle();

        assertEquals(1, lock.refCount);
    }

    public static class ThrowingReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            throw new IllegalStateException("no notifications to filter");
        }
    }
}
