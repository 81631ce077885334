/*
 * Drives the debug app-config dialog against the local test app server. Each test opens the dialog
 * through a debug start of the host activity and takes the manual-config fragment as the dialog's
 * first child fragment. It then waits on the main looper until the endpoint list has filled that
 * fragment's spinner. The tests check three cases: a confirmed form is written to the prefs store,
 * an out-of-range port keeps the dialog open with an error, and a list that arrives after the
 * dialog closed is not put into the detached fragment's spinner.
 */
package appconfig.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import appconfig.ui.ManualAppConfigFragment;
import appserver.LocalAppServer;
import appserver.TestAppServer;

import com.client.core.activity.ActivityHolder;
import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.app.SGApplication;
import com.telbero.android.lib.view.SGHostActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@Config(application = SGApplication.class)
public class AppConfigDialogFragmentTest {

    /**
     * A new server is started before each test and stopped after it, and TestAppServer.start
     * points zzgn.apiUrl at that server's free port.
     */
    private LocalAppServer server;

    @Before
    public void setUp() throws Exception {
        server = TestAppServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void debugDialogListsTheEndpointsAndStoresAManualConfig() throws Exception {
        AppConfigDialogFragment dialog = openDialog();
        final ManualAppConfigFragment manual = (ManualAppConfigFragment) dialog.getChildFragmentManager().getFragments().get(0);
        // The endpoint list is fetched in the background, so the adapter stays null until it
        // arrives; await idles the main looper between tries and fails if the adapter never
        // appears.
        TestAppServer.await(() -> manual.urlSpinner.getAdapter() != null);
        assertEquals(2, manual.urlSpinner.getAdapter().getCount());

        manual.urlSpinner.setSelection(1);
        // Calls the listener directly with position 1, the same index as the selection, so the
        // fragment takes the second endpoint; the URL stored below is that entry.
        manual.itemSelectedListener.onItemSelected(manual.urlSpinner, null, 1, 1);
        manual.appIdentifierInput.setText("4711");
        manual.nsLoggerPortInput.setText("5000");
        manual.ignoreCacheBox.setChecked(true);
        manual.confirmButton.performClick();
        // Clears the static zzgn.ignoreCache flag again so it does not carry into later tests that
        // run in the same process.
        zzgn.ignoreCache = false;

        assertEquals("4711", ActivityHolder.instance.prefsStore.getString("sg_sp_app_config_app_identifier", null));
        assertEquals("http://127.0.0.1:8766/",
                ActivityHolder.instance.prefsStore.getString("sg_sp_app_config_api_server_url", null));
        // The checked box is stored as the int 1; 0 is only the default returned when the key is
        // missing.
        assertEquals(1, ActivityHolder.instance.prefsStore.getInt("sg_sp_app_config_ignore_cache", 0));
        assertEquals(5000, ActivityHolder.instance.prefsStore.getInt("sg_sp_app_config_ns_logger_port", 0));
    }

    @Test
    public void aPortThatIsNoIntKeepsTheDialogOpenWithAnError() throws Exception {
        AppConfigDialogFragment dialog = openDialog();
        final ManualAppConfigFragment manual = (ManualAppConfigFragment) dialog.getChildFragmentManager().getFragments().get(0);
        TestAppServer.await(() -> manual.urlSpinner.getAdapter() != null);

        manual.appIdentifierInput.setText("4711");
        // 99999999999 is above Integer.MAX_VALUE (2147483647), so the port text cannot be read as
        // an int.
        manual.nsLoggerPortInput.setText("99999999999");
        manual.confirmButton.performClick();
        // Runs the work posted to the main looper, so any closing or error display has happened
        // before the checks.
        ShadowLooper.idleMainLooper();

        assertNotNull(manual.nsLoggerPortInput.getError());
        // Nothing was stored: the app identifier key is still absent even though its field was
        // filled.
        assertNull(ActivityHolder.instance.prefsStore.getString("sg_sp_app_config_app_identifier", null));
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void closingTheDialogBeforeTheEndpointListArrivesLeavesTheListUnused() throws Exception {
        // the app's background tasks (the endpoint list download) are held until the dialog is closed
        PausedExecutorService background = new PausedExecutorService();
        // Routes AsyncTask work to the paused executor, so the endpoint download is queued but
        // does not run until runAll.
        ShadowPausedAsyncTask.overrideExecutor(background);
        AppConfigDialogFragment dialog = openDialog();
        final ManualAppConfigFragment manual = (ManualAppConfigFragment) dialog.getChildFragmentManager().getFragments().get(0);

        manual.cancelButton.performClick();
        ShadowLooper.idleMainLooper();
        // A null context shows the cancel has detached the fragment.
        assertNull(manual.getContext());
        // Only now does the queued download run; waiting for apiUrls shows its result has reached
        // the fragment.
        background.runAll();
        TestAppServer.await(() -> manual.apiUrls != null);

        // The list arrived, but the spinner got no adapter because the fragment was no longer
        // attached.
        assertNull(manual.urlSpinner.getAdapter());
        background.shutdown();
    }

    /** A debug build's start shows the app-config dialog. */
    private static AppConfigDialogFragment openDialog() {
        // The flag is set only while the activity is set up, which is when the dialog is shown;
        // finally clears it even if setup throws, so other tests see a non-debug build.
        zzgn.debugBuild = true;
        SGHostActivity activity;
        try {
            activity = Robolectric.buildActivity(SGHostActivity.class).setup().get();
        } finally {
            zzgn.debugBuild = false;
        }
        // Lets the dialog's fragment transaction run, so findFragmentByTag can return it.
        ShadowLooper.idleMainLooper();
        return (AppConfigDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("appConfigDialog");
    }
}
