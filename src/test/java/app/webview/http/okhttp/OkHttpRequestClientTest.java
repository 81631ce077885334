/*
 * Checks that a POST sent to a local server that answers every request with a 307 redirect,
 * looping between two paths, ends in a ProtocolException, and counts how many requests the server
 * saw before that.
 */
package app.webview.http.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The web view's own requests: a 307 or 308 is followed with the same method and body. */
@RunWith(RobolectricTestRunner.class)
public class OkHttpRequestClientTest {

    @Test
    public void aPostRedirectedInALoopEndsWithAnErrorAfterTwentyFollowUps() throws Exception {
        // Atomic because the server's handler runs on the server's own thread while the test reads
        // the count.
        final AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            // /a sends to /b and /b back to /a
            exchange.getResponseHeaders().add("Location", exchange.getRequestURI().getPath().equals("/a") ? "/b" : "/a");
            // Length -1 sends the redirect with no response body.
            exchange.sendResponseHeaders(307, -1);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a";
            assertThrows(ProtocolException.class,
                    () -> new OkHttpRequestClient(new OkHttpClient()).buildRequest(url, "post", null, "q=1", "text/plain"));
            // 21 requests: the first POST plus twenty follow-ups before the client gives up.
            assertEquals(21, requests.get());
        } finally {
            server.stop(0);
        }
    }
}
