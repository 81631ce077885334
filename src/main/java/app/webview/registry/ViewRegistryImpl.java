package app.webview.registry;

import app.webview.Dispatcher;
import app.webview.WebViewLookup;
import core.mobile.sdk.lib.view.web.event.call.EventCallDispatcher;

import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewRegistryImpl implements ViewRegistry {

    public String logTag = ViewRegistryImpl.class.getSimpleName();
    public Dispatcher eventDispatcher;
    public Map<String, List<SGWebView>> viewsByIdentifier;

    /**
     * ViewRegistry mapping identifiers to WebViews to send responses to.
     *
     * @param dispatcher
     *         Used to look up web views by their unique id.
     */
    public ViewRegistryImpl(Dispatcher dispatcher) {
        this.eventDispatcher = dispatcher;
        this.viewsByIdentifier = new HashMap<>();
    }

    /**
     * Add a view to the registry with the given identifier.
     *
     * @param identifier
     *         Identifier to register the view against.
     * @param view
     *         Reference to the view to be added.
     */
    public void registerView(String identifier, SGWebView view) {
        // Fails with NullPointerException if view is null, before anything is registered.
        zzgn.logDebug(logTag, "add view " + view.getUniqueId() + " for identifier " + identifier);
        List<SGWebView> viewList = viewsByIdentifier.get(identifier);
        // Lists are created lazily, one per identifier.
        if (viewList == null) {
            zzgn.logWarning(logTag, "No list created for " + identifier + ". Creating new one.");
            viewList = new ArrayList<>();
            viewsByIdentifier.put(identifier, viewList);
        }

        // Prevents the same view being registered twice under one identifier, using SGWebView
        // equality.
        if (!viewList.contains(view)) {
            viewList.add(view);
        }
    }

    /**
     * Forwards an eventResponse to the WebView whose ID prefixes the event name.
     *
     * @param eventName
     *         Name of the event including the webview ID.
     * @param code
     *         Error status code.
     * @param payload
     *         Optional data returned.
     * @param errorMessage
     *         Error message.
     */
    public void forwardEventResponse(String eventName, int code, String payload, String errorMessage) {
        // The expected format is "<uniqueId>:<event>", for example "42:pageLoaded" gives id 42 and
        // event pageLoaded.
        String[] eventNameAndUniqueIdentifier =
            eventName.split(":");
        // Names with no colon or more than one colon are ignored without logging.
        if (eventNameAndUniqueIdentifier.length == 2) {
            String finalUniqueIdentifier =
                eventNameAndUniqueIdentifier[0];
            String finalEventName = eventNameAndUniqueIdentifier[1];
            // A non-numeric prefix throws NumberFormatException to the caller.
            long uID = Long.parseLong(finalUniqueIdentifier);
            SGWebView receiverWebView = ((WebViewLookup) eventDispatcher).findWebView(uID);
            if (receiverWebView != null) {
                ((EventCallDispatcher) receiverWebView.getEventCallHelper()).prepareEventDataResponse(finalEventName, code,
                    payload, errorMessage
                );
            } else {
                zzgn.logVerbose(logTag, "can not prepareSGEventDataResponse => found no SGWebView with " +
                    "webViewUniqueIdentifier: " + finalUniqueIdentifier);
            }
        }
    }
}
