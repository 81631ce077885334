package log.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.di.component.AppComponent2;
import appserver.LocalAppServer;
import appserver.TestAppServer;
import com.client.core.base.logging.sync.sink.SyncSource;
import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.app.SGApplication;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app start registers the debug-log sync source; its upload trigger fires every 30 s, packs the
 * written log chunks into a gzip file and POSTs it to the app server (apiUrl + "applog/debug");
 * server log lines go to apiUrl + "log".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SGApplication.class)
public class LogUploaderTest {

    private LocalAppServer server;
    private AppComponent2 graph;

    @Before
    public void setUp() throws Exception {
        server = TestAppServer.start();
        graph = (AppComponent2) ((SGApplication) RuntimeEnvironment.getApplication()).appGraph;
    }

    @After
    public void tearDown() {
        // the greenrobot default bus outlives the test's application
        SyncSource source = graph.diskCacheProvider.get().source;
        source.trigger.timer.stop();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(source);
        server.stop();
    }

    /** Lets the trigger's 30 s pass and waits for the uploads its thread sends. */
    private void triggerUpload(int uploads) throws Exception {
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        graph.diskCacheProvider.get().source.logSink.uploads.submit(() -> { }).get();
        assertEquals(uploads, server.uploads.size());
    }

    private static String gunzip(Map<String, Object> upload) throws Exception {
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream((byte[]) upload.get("body")));
        return new String(LocalAppServer.readAll(in), StandardCharsets.UTF_8);
    }

    @Test
    public void appLogIsGzippedAndUploadedWhenTheTriggerFires() throws Exception {
        zzgn.logDebug("LogUploaderTest", "debug line 1");

        triggerUpload(1);

        assertEquals("/applog/debug", server.uploads.get(0).get("path"));
        assertTrue((String) server.uploads.get(0).get("query"), ((String) server.uploads.get(0).get("query")).contains("platform=android"));
        assertTrue(gunzip(server.uploads.get(0)).contains("LogUploaderTest: debug line 1\n"));
        // the uploaded chunk is gone: the next trigger does not send the line again
        zzgn.logDebug("LogUploaderTest", "debug line 2");
        triggerUpload(2);
        assertFalse(gunzip(server.uploads.get(1)).contains("debug line 1"));
    }

    @Test
    public void failedUploadKeepsTheChunkForTheNextTry() throws Exception {
        server.uploadStatus = 500;
        zzgn.logDebug("LogUploaderTest", "lost once");

        triggerUpload(1);
        assertEquals(1, server.uploads.size());

        server.uploadStatus = 200;
        triggerUpload(2);
        assertTrue(gunzip(server.uploads.get(1)).contains("LogUploaderTest: lost once\n"));
    }

    @Test
    public void serverLogLineIsPostedToTheLogPath() throws Exception {
        graph.appComponent.getEventSink().log("server line");

        for (int i = 0; i < 200 && server.uploads.isEmpty(); i++) {
            Thread.sleep(25);
        }
        assertEquals("/log", server.uploads.get(0).get("path"));
        assertEquals("server line", new String((byte[]) server.uploads.get(0).get("body"), StandardCharsets.UTF_8));
    }
}
