package com.telbero.android.lib.controller.cmdhandler;

import com.client.core.activity.ActivityHolder;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Level 10.0 of the command handler; it adds no injected members of its own. Its commands set the
 * splash screen and act on the calling page: content ready, opening a page on its navigation stack and closing it.
 */
public class SGCommandHandler_10_0 extends SGCommandHandler_9_0 {

    /** The calling page; a command run without one (an alert button, a server answer) acts on the top page of the stack. */
    protected SGWebView callingPage(SGWebView webView) {
        // Falls back to the main web view of the top view of the activity's navigation stack.
        return webView != null ? webView : ActivityHolder.getActivity().navigationStack.getTopView().getMainWebView();
    }

    /** Sets the splash screen's content (a page source or a URL); it is kept and shown at the next starts too. */
    public void setSplashScreen(String command, Map<String, Object> params, SGWebView webView) {
        // Unlike the other commands it passes webView as given, which is null when no page sent
        // it.
        ActivityHolder.getActivity().splashScreen.setSplashScreen(webView, (String) params.get("snippet"));
    }

    public Object setSplashScreen_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("snippet", String.class);
        return spec;
    }

    /** The page has loaded its library and is ready: splash and pull-to-refresh spinner end. */
    public void onContentReady(String command, Map<String, Object> params, SGWebView webView) {
        callingPage(webView).onContentReady();
    }

    public Object onContentReady_spec(String command) {
        // An empty spec accepts any parameters.
        return new HashMap<String, Object>();
    }

    /** Opens src as a new page on the stack of the calling page. */
    public void onNavigationEvent(String command, Map<String, Object> params, SGWebView webView) {
        Map<?, ?> navigationBarParams = (Map<?, ?>) params.get("navigationBarParams");
        Map<?, ?> pageParams = (Map<?, ?>) params.get("params");
        // The casts hold because matchesSpec checked each present value; cached is false unless it
        // is exactly true.
        callingPage(webView).onNavigationEvent((String) params.get("src"), (String) params.get("previewSrc"), (String) params.get("title"),
                navigationBarParams != null ? new JSONObject(navigationBarParams) : null,
                pageParams != null ? new JSONObject(pageParams) : null, Boolean.TRUE.equals(params.get("cached")));
    }

    public Object onNavigationEvent_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("src", String.class);
        // Only src is required; the optional values may arrive as null.
        spec.put("+previewSrc", String.class);
        spec.put("+title", String.class);
        spec.put("+navigationBarParams", Map.class);
        spec.put("+params", Map.class);
        spec.put("+cached", Boolean.class);
        return spec;
    }

    /** Closes the calling page (its stack shows the page below) or bar. */
    public void closeView(String command, Map<String, Object> params, SGWebView webView) {
        // With no calling page this closes the top page of the stack.
        callingPage(webView).closeView();
    }

    public Object closeView_spec(String command) {
        return new HashMap<String, Object>();
    }
}
