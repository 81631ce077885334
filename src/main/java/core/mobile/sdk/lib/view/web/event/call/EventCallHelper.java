/*
 * Turns each native event into a script built by NotificationUtils.buildEventCall and runs it in
 * the page. callEvent is the one path every dispatcher method takes. It buffers the event when
 * loading is set or the library flag is not TRUE; otherwise it runs the script at once. runScript
 * skips a destroyed web view and moves work from other threads to the main looper. Arguments are
 * packed in a fixed order, and null strings are written as JSONObject.NULL.
 */
package core.mobile.sdk.lib.view.web.event.call;

import android.os.Handler;
import android.os.Looper;

import app.notification.NotificationUtils;

import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.lib.view.custom.SGWebView;

import core.mobile.sdk.lib.event.BufferedEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends events to a web view's page as SGEvent calls. While the page loads, or until its library
 * is defined, events are buffered; SGWebView.flushEventBuffer sends them.
 */
public class EventCallHelper implements EventCallDispatcher {
    public final SGWebView webView;
    public String logTag = EventCallHelper.class.getSimpleName();
    /**
     * While true, callEvent buffers even when the library is defined.
     */
    public boolean loading;
    /**
     * Holds events in arrival order. This class only adds to the list.
     */
    public final List<BufferedEvent> bufferedEvents = new ArrayList<>();

    public EventCallHelper(SGWebView webView) {
        this.webView = webView;
    }

    @Override
    public void callEvent(String eventName, JSONArray parameters) {
        // A null library flag counts as not defined, so the event is buffered rather than sent.
        if (loading || !Boolean.TRUE.equals(webView.getLibIsDefined())) {
            zzgn.logDebug(logTag, "Buffer event " + eventName + " for " + webView.getWebViewIdentifier());
            bufferedEvents.add(new BufferedEvent(eventName, parameters));
            return;
        }
        // The trailing semicolon ends the call as a statement.
        runScript(NotificationUtils.buildEventCall(eventName, parameters) + ";");
    }

    public void runScript(final String script) {
        if (webView.isDeAllocated()) {
            zzgn.logWarning(logTag, "WebView is destroyed. Cannot execute following js: " + script, true);
            return;
        }
        // evaluateJavascript is called only on the main thread. A call from another thread is
        // posted there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(script, null);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Re-entering runScript on the main thread repeats the destroyed check,
                    // because the view may be torn down before the post runs.
                    runScript(script);
                }
            });
        }
    }

    /**
     * For example, viewWillAppear(true, false) sends callEvent("viewWillAppear", [true,false]).
     */
    public final void callViewEvent(String eventName, boolean animated, boolean isBack) {
        callEvent(eventName, new JSONArray().put(animated).put(isBack));
    }

    @Override
    public void viewWillAppear(boolean animated, boolean isBack) {
        callViewEvent("viewWillAppear", animated, isBack);
    }

    @Override
    public void viewDidAppear(boolean animated, boolean isBack) {
        callViewEvent("viewDidAppear", animated, isBack);
    }

    @Override
    public void viewWillDisappear(boolean animated, boolean isBack) {
        callViewEvent("viewWillDisappear", animated, isBack);
    }

    @Override
    public void viewDidDisappear(boolean animated, boolean isBack) {
        callViewEvent("viewDidDisappear", animated, isBack);
    }

    @Override
    public void sendViewParams(JSONObject params) {
        // A null params object is sent as [null], so the page still gets one argument.
        callEvent("setViewParams", new JSONArray().put(params == null ? JSONObject.NULL : params));
    }

    @Override
    public void sendMargins(int left, int top, int right, int bottom) {
        callEvent("setViewMargins", new JSONArray().put(left).put(top).put(right).put(bottom));
    }

    @Override
    public void sendShowEvent() {
        // null parameters are handed to buildEventCall as they are.
        callEvent("show", null);
    }

    @Override
    public void dispatchBeginPageProgress() {
        callEvent("beginPageProgress", null);
    }

    @Override
    public void dispatchEndPageProgress() {
        callEvent("endPageProgress", null);
    }

    @Override
    public void dispatchUpdatePageProgress(float progress) {
        try {
            // JSONArray.put(double) throws for NaN or infinite values, so such progress is logged
            // and not sent.
            callEvent("updatePageProgress", new JSONArray().put((double) progress));
        } catch (JSONException e) {
            zzgn.logVerbose(logTag, "Invalid progress: " + progress);
        }
    }

    @Override
    public void dispatchLocation(boolean success, double longitude, double latitude, float accuracy) {
        try {
            // Parameter order is success, longitude, latitude, accuracy. A NaN or infinite value
            // makes put throw, and the location is logged instead.
            callEvent("location", new JSONArray().put(success).put(longitude).put(latitude).put((double) accuracy));
        } catch (JSONException e) {
            zzgn.logVerbose(logTag, "Invalid location: " + latitude + "," + longitude);
        }
    }

    @Override
    public void dispatchUpdatePageProgressInfo(String text, String detailText, boolean secure, boolean canShare, int historySize) {
        // For example, ("Title", null, true, false, 3) gives ["Title",null,true,false,3].
        callEvent("updatePageProgressInfo", new JSONArray().put(text == null ? JSONObject.NULL : text)
                .put(detailText == null ? JSONObject.NULL : detailText).put(secure).put(canShare).put(historySize));
    }

    @Override
    public void prepareEventDataResponse(String eventName, int code, String payload, String errorMessage) {
        // A payload that parses as a JSON object is sent as an object, such as {"a":1}. Text like
        // hello stays a string, and null becomes JSON null.
        Object data = payload == null ? JSONObject.NULL : payload;
        if (payload != null) {
            try {
                data = new JSONObject(payload);
            } catch (JSONException notAnObject) {
                // sent as a plain string
            }
        }
        callEvent(eventName, new JSONArray().put(code).put(data).put(errorMessage == null ? JSONObject.NULL : errorMessage));
    }

    /** An event given as {"name": ..., "parameters": [...]}. */
    @Override
    public void dispatchEvent(JSONObject event) {
        // optString and optJSONArray do not throw on a missing key. Missing parameters, or
        // parameters that are not an array, arrive as null.
        callEvent(event.optString("name"), event.optJSONArray("parameters"));
    }

    /** A scanned code with its type, as the openScanResult event ({type, content}). */
    @Override
    public void logEvent(String code, String codeType) {
        // Stores the code under the key content.
        logEventWithValue("content", code, codeType);
    }

    @Override
    public void logEventWithValue(String key, String value, String type) {
        try {
            // A null key falls back to content. For example, ("url", "x", "qr") sends
            // openScanResult with [{"type":"qr","url":"x"}].
            JSONObject result = new JSONObject().put("type", type == null ? JSONObject.NULL : type)
                    .put(key == null ? "content" : key, value == null ? JSONObject.NULL : value);
            callEvent("openScanResult", new JSONArray().put(result));
        } catch (JSONException e) {
            zzgn.logVerbose(logTag, "Invalid scan result: " + key);
        }
    }
}
