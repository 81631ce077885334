/*
 * Starts the Plot SDK fresh, writes one log line through zzgn.logSdk, asks Plot.plotInterface for
 * the debug log and waits for the share Intent the SDK starts. It then checks that the share
 * points at the archive path, and unzips the cached archive to find both the logged line and a
 * plot_version line. SdkTestReset.reset runs before init and again after the test, so SDK state
 * does not carry into other tests.
 */
package app.matching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.calravik.retail.android.Plot;
import com.calravik.retail.android.SdkTestReset;
import com.google.android.gms.tagmanager.zzgn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

/**
 * Job G9: the SDK's log lines go into its daily log file; sendDebugLog ("com.calravik.sendlog")
 * gzips the daily log files into cache/plotdebug.log.gz and offers it to a share app through the
 * debug-log provider.
 */
@RunWith(RobolectricTestRunner.class)
public class SendLogTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        SdkTestReset.reset(app);
    }

    @Test
    public void sendLogSharesTheGzippedDailyLog() throws Exception {
        SdkTestReset.reset(app);
        Plot.init(app);
        // settle lets the SDK's startup work finish before the log line is written.
        SdkTestReset.settle();
        zzgn.logSdk(app, "GeofenceMatching", "Geofence match run finished");

        // the shipped plotconfig.json turns debug mode on, which the log export needs
        Plot.plotInterface.sendDebugLog();
        Intent share = null;
        // Up to 200 rounds of settle, each followed by a check for a started activity; if none was
        // started, share stays null and getAction throws.
        for (int i = 0; i < 200 && share == null; i++) {
            SdkTestReset.settle();
            share = shadowOf(app).getNextStartedActivity();
        }

        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The path from the shared Uri must end in the gzip segment and file name; the file itself
        // is read from the cache directory below.
        assertEquals("/gzip/plotdebug.log.gz", stream.getPath());
        File archive = new File(app.getCacheDir(), "plotdebug.log.gz");
        StringBuilder text = new StringBuilder();
        // Reads the archive line by line through GZIPInputStream, and the try-with-resources
        // closes the whole reader chain.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(archive))))) {
            for (String line; (line = in.readLine()) != null; ) {
                text.append(line).append('\n');
            }
        }
        assertTrue(text.toString(), text.toString().contains("Geofence match run finished"));
        assertTrue(text.toString(), text.toString().contains("plot_version: "));
    }
}
