package appserver;

import static org.junit.Assert.assertTrue;

import com.google.android.gms.tagmanager.zzgn;

import java.io.File;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLooper;

/** Tests' setup: the local app server on a free port as the app's server, and a wait on the main looper. */
public final class TestAppServer {

    private TestAppServer() {
    }

    public static LocalAppServer start() throws Exception {
        // Port 0 lets the system pick a free port, so parallel or leftover servers do not collide.
        LocalAppServer server = LocalAppServer.start(0, new File("stubs/appserver"));
        zzgn.apiUrl = "http://127.0.0.1:" + server.server.getAddress().getPort() + "/";
        return server;
    }

    public static void await(Callable<Boolean> condition) throws Exception {
        // Polls at most 400 times, 25 ms apart, about 10 s, while idling the main looper so its
        // callbacks can run.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // Fails the test if the condition is still false after the last round.
        assertTrue(condition.call());
    }
}
