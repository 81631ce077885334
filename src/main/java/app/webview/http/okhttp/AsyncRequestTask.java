/*
 * Runs one HTTP request off the main thread through OkHttpRequestClient and reports the outcome
 * through the PendingRequest's dispatcher. doInBackground performs the call and converts it to an
 * HttpResponse, returning null on IOException or IllegalArgumentException. onPostExecute then runs
 * on the main thread. It maps null to a failure with code -999, a status below 400 to a success
 * event, and anything else to a failure carrying the status code and message.
 */
package app.webview.http.okhttp;

import android.os.AsyncTask;

import com.google.android.gms.tagmanager.zzgn;
import app.webview.http.HttpResponse;
import app.webview.http.PendingRequest;
import app.webview.http.WebViewEventDispatcher;
import app.webview.WebViewLookup;
import com.telbero.android.lib.view.custom.SGWebView;

import okhttp3.Response;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncRequestTask extends AsyncTask<Void, Void, HttpResponse>   {

    /**
     * The request is sent with these constructor values; pendingRequest.url is used only in the
     * log lines.
     */
    public final String url;
    public final String requestMethod;
    public final Map headers;
    public final String body;
    public final String contentType;
    public final PendingRequest pendingRequest;

    /**
     * Typed as the concrete class because buildRequest and toHttpResponse live there, not on the
     * empty RequestClient interface.
     */
    public final OkHttpRequestClient requestClient;


    public AsyncRequestTask(
            final OkHttpRequestClient requestClient,
            final String url,
            final String requestMethod,
            final Map headers,
            final String body,
            final String contentType,
            final PendingRequest pendingRequest
    ) {

        this.requestClient = requestClient;
        this.url = url;
        this.requestMethod = requestMethod;
        this.headers = headers;
        this.body = body;
        this.contentType = contentType;
        this.pendingRequest = pendingRequest;
    }

    @Override
    public HttpResponse doInBackground(Void[] params) {
        try {
            // buildRequest follows 307 and 308 redirects up to 20 times and then throws
            // ProtocolException, an IOException caught below. A malformed url or header raises
            // IllegalArgumentException, which is caught as well.
            final Response okHttpResponse = this.requestClient.buildRequest(this.url, this.requestMethod, this.headers, this.body, this.contentType);
            // The whole body is read into a string here, still on the background thread.
            return this.requestClient.toHttpResponse(okHttpResponse);
        } catch (IOException | IllegalArgumentException e) {
            // a failed request is reported as a missing response
        }
        // Any other exception type propagates out of doInBackground instead of becoming null.
        return null;
    }

    @Override
    public void onPostExecute(final HttpResponse response) {
        zzgn.logWarning(pendingRequest.tag, "execute finished to: " + pendingRequest.url);
        // A null response means the request threw, so it is reported with code -999 and the
        // fallback message.
        if (response == null) {
            this.pendingRequest.notifyFailure(-999, "default error message");
        }

        // Success
        else if (response.statusCode < 400) {
            // Statuses 100 to 399 count as success; for example, 204 or 304 is dispatched as a
            // result, while 404 goes to the error branch.
            final JSONObject result = new JSONObject();
            try {
                // When header parsing failed, the headers key is left out and the result holds
                // only statusCode and body.
                if(response.getHeaders() != null) result.put("headers", response.getHeaders());
                result.put("statusCode", response.statusCode);
                result.put("body", response.body);
            } catch (final JSONException e) {
                e.printStackTrace();
            }
            zzgn.logWarning(pendingRequest.tag, "execute successful to: " + pendingRequest.url + " - inform listener");

            final WebViewEventDispatcher listener = pendingRequest.listener;
            // The callback id must still map to a registered web view, because the cookie store
            // and dispatchEvent both use the view.
            final SGWebView view = ((WebViewLookup) listener.webViewProvider).webViews.get(this.pendingRequest.callbackId);

            listener.viewTracker.enableThirdPartyCookies(view);

            listener.dispatchEvent(
                    view,
                    null,
                    this.pendingRequest.eventName,
                    result);

        }

        // Error status
        else {
            // A null status message falls back to the default text; for example, status 500 with
            // no message becomes {"code": 500, "message": "default error message"}.
            String message = response.message;
            if(message == null) message = "default error message";
            this.pendingRequest.notifyFailure(response.statusCode, message);
        }
    }

}
