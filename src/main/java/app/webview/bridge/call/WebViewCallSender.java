package app.webview.bridge.call;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.client.core.activity.ActivityHolder;
import app.bridge.AppLinkBridge;
import app.notification.NotificationUtils;
import app.plugin.call.PluginCallHandler;
import app.webview.WebViewLookup;

import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class provides functions for sending messages from the native layer to a specific
 * WebView.
 */
public class WebViewCallSender {

    public String logTag = WebViewCallSender.class.getSimpleName();
    public final AppLinkBridge sender;

    public WebViewCallSender(final AppLinkBridge sender) {
        this.sender = sender;
    }

    /**
     * This function accepts a request (name, parameters, etc.) and forwards it together with the id
     * of the given WebView.
     *
     * @param sgWebView
     *         {@link SGWebView} The WebView the call belongs to.
     * @param request
     *         {@link Map} The original request.
     * @param remoteCall
     *         {@link Map} The data necessary to perform the web view call.
     * @param functionName
     *         {@link String} The name of the procedure that is called.
     * @param arguments
     *         {@link List} An optional list containing additional parameters for the function to
     *         be called.
     */
    public void sendWebViewCall(SGWebView sgWebView, Map<String, Object> request, Map<String, Object> remoteCall,
            String functionName, List<Object> arguments) {
        // The id is stored as a decimal string because the response path reads it back with a
        // String cast and Long.valueOf; storing a Long here would break that cast.
        request.put("webview", String.valueOf(sgWebView.getUniqueId()));
        ((PluginCallHandler) sender).sendRequest(NotificationUtils.buildRequestMap(
            request,
            remoteCall,
            functionName,
            arguments
        ));
    }

    /**
     * This functionality is used for handling responses to the WebView the call came from.
     *
     * @param request
     *         {@link Map} The original request.
     * @param remoteCall
     *         {@link Map} Holds the id of the target web view and the call information.
     * @param results
     *         {@link List} An optional list of data that are returned from the procedure.
     * @param error
     *         {@link Map} Populated in case of an error to return detailed information about the
     *         error.
     */
    public void evaluatePluginResponse(
        Map<String, Object> request, Map<String, Object> remoteCall, List<Object> results, Map<String, Object> error) {
        // Removing the key consumes the routing id so it is not echoed into the map sent to
        // JavaScript. A missing key gives a null string and Long.valueOf then throws
        // NumberFormatException.
        final long webViewUniqueId = Long.valueOf((String) remoteCall.remove("webview"));
        zzgn.logWarning(logTag, "remotePluginProcedureCallResponse webview id: " + webViewUniqueId);
        // Only the web view with the matching unique id receives the response; other views never
        // see it.
        final WebView webView =
            ((WebViewLookup) ActivityHolder.getActivity().getControllers().registry).findWebView(webViewUniqueId);
        if (webView != null) {
            zzgn.logWarning(logTag, "webView found for id: " + webViewUniqueId);
            final Map<String, Object> outgoing = NotificationUtils.buildResponseMap(
                request,
                remoteCall,
                results,
                error
            );
            final String stringParams = NotificationUtils.buildJsCall("remotePluginProcedureCallResponse", outgoing);
            zzgn.logError(logTag, "jsCall -> " + stringParams, false);
            // The callback only logs that evaluation finished; the returned value is ignored.
            webView.evaluateJavascript(stringParams, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String webViewCallbackString) {
                    zzgn.logError(logTag, "jsCall -> got callback", false);
                }
            });
        } else {
            // Unlike evaluateWidgetCall, no error response is sent back here, so the response is
            // silently dropped.
            zzgn.logVerbose(logTag, "webView could not found for id: " + webViewUniqueId);
        }
    }

    /**
     * This function performs a widget call delivered to a web view. If the web view can not be
     * found, an error response is sent back.
     *
     * @param request
     *         {@link Map} The original request.
     * @param remoteCall
     *         {@link Map} Holds the id of the target web view and the call information.
     * @param functionName
     *         {@link String} The name of the procedure that is called.
     * @param arguments
     *         {@link List} An optional list containing additional parameters for the function to
     *         be called.
     */
    public void evaluateWidgetCall(Map<String, Object> request
        , Map<String, Object> remoteCall, String functionName, List<Object> arguments) {

        // Same consumption of the routing id as in evaluatePluginResponse, with the same failure
        // on a missing or non-numeric value.
        final long webViewUniqueId = Long.valueOf((String) remoteCall.remove("webview"));
        zzgn.logWarning(logTag, "remotePluginProcedureCallResponse webview id: " + webViewUniqueId);
        final WebView webView =
            ((WebViewLookup) ActivityHolder.getActivity().getControllers().registry).findWebView(webViewUniqueId);
        if (webView != null) {
            final Map<String, Object> params =
                NotificationUtils.buildRequestMap(request, remoteCall, functionName, arguments);
            final String stringParams = NotificationUtils.buildJsCall("remoteWidgetProcedureCall", params);
            zzgn.logError(logTag, "jsCall -> " + stringParams, false);
            webView.evaluateJavascript(stringParams, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String resultValue) {
                    zzgn.logError(logTag, "jsCall -> got callback", false);
                }
            });
        } else {
            zzgn.logVerbose(logTag, "webView could not found for id: " + webViewUniqueId);
            final Map<String, Object> params = NotificationUtils.buildResponseMap(
                request,
                remoteCall,
                null,
                new HashMap<String, Object>() {{ put("type", "WebViewNotFound"); put("message", "WebView not found"); }}
            );
            ((PluginCallHandler) sender).sendResponse(params);
        }
    }

    /**
     * Sends a response together with the ID of the given WebView.
     *
     * @param sgWebView
     *         {@link SGWebView}
     * @param request
     *         {@link Map}
     * @param remoteCall
     *         {@link Map}
     * @param results
     *         {@link List}
     * @param error
     *         {@link Map}
     */
    public void sendWebViewResponse(
        SGWebView sgWebView, Map<String, Object> request, Map<String, Object> remoteCall, List<Object> results,
        Map<String, Object> error) {

        // The id is attached before building the result map so the receiver can route the response
        // to this view.
        request.put("webview", String.valueOf(sgWebView.getUniqueId()));
        ((PluginCallHandler) sender).sendResponse(NotificationUtils.buildResponseMap(
            request,
            remoteCall,
            results,
            error
        ));
    }
}
