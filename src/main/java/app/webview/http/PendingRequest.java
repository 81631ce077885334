/*
 * Carries everything one web-view HTTP request needs: the client, the request data, and where to
 * report back. The report target is the dispatcher, the event name and the callback id that
 * selects the target web view. notifyFailure is the failure path: it builds an error object and
 * dispatches it as the event's first argument, with no result.
 */
package app.webview.http;

import com.google.android.gms.tagmanager.zzgn;
import app.webview.http.okhttp.RequestClient;
import app.webview.WebViewLookup;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pending Request handling.
 */
public class PendingRequest {

    public String body;
    public String contentType;
    /**
     * Uses the class's simple name as the log tag, here and in AsyncRequestTask.
     */
    public String tag = PendingRequest.class.getSimpleName();
    /**
     * Key into WebViewLookup.webViews that picks the web view to notify.
     */
    public long callbackId;
    public Map<String, String> headers;
    public WebViewEventDispatcher listener;
    public String eventName;
    public RequestClient client;
    public String requestMethod;
    public String url;

    public PendingRequest(final RequestClient client, final WebViewEventDispatcher listener,  final long callbackId,
                          final String eventName, final String url, final String requestMethod,
               final Map<String, String> headers, final String bodyContent, final String contentType) {
        this.client = client;
        this.listener = listener;
        this.callbackId = callbackId;
        this.eventName = eventName;
        this.url = url;
        this.requestMethod = requestMethod;
        this.headers = headers;
        this.body = bodyContent;
        this.contentType = contentType;
    }


    public final void notifyFailure(final int code, final String message) {
        // The error has the form {"code": code, "message": message}, for example {"code": -999,
        // "message": "default error message"} when no response arrived.
        final JSONObject error = new JSONObject();

        try {
            error.put("code", code);
            error.put("message", message);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        zzgn.logWarning(tag, "execute failed to: " + this.url + " - inform listener");
        // The dispatcher's webViewProvider is cast to WebViewLookup, so any other Dispatcher
        // throws ClassCastException; the callback then receives (error, null).
        this.listener.dispatchEvent(
                ((WebViewLookup) listener.webViewProvider).webViews.get(this.callbackId),
                error,
                this.eventName,
                null);
    }
}
