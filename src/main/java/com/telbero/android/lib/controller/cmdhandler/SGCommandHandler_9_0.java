package com.telbero.android.lib.controller.cmdhandler;

import android.os.Bundle;
import app.core.pipeline.control.PipelineController;
import app.navigation.NavigationStack;
import com.client.core.activity.ActivityHolder;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.view.custom.container.SGMenuBarContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * Level 9.0 of the command handler: the members its injectors set, and the bars of the host
 * activity (menu bar below the pages, navigation bar of the stack).
 */
public class SGCommandHandler_9_0 extends SGCommandHandler_8_0 {
    public PipelineController pipelineController;

    /** Loads the menu bar's page when a new src is given, then shows the bar. */
    public void showMenuBar(String command, Map<String, Object> params, SGWebView originWebView) {
        SGMenuBarContainer menuBar = ActivityHolder.getActivity().menuBar;
        String src = (String) params.get("src");
        // Reloads only when src is given and differs from the loaded source. Repeating the command
        // with the same src keeps the current page, and the bar is shown either way.
        if (src != null && !src.equals(menuBar.source)) {
            Bundle bundle = new Bundle();
            bundle.putString("src", src);
            menuBar.loadFromBundle(bundle);
        }
        // animation is null when params lack it. A non-String value makes the cast throw
        // ClassCastException.
        menuBar.showMenuBar((String) params.get("animation"));
    }

    /**
     * These keys carry a "+" prefix, while initNavigationBar_spec lists src without one.
     */
    public Object showMenuBar_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("+src", String.class);
        spec.put("+animation", String.class);
        return spec;
    }

    public void hideMenuBar(String command, Map<String, Object> params, SGWebView originWebView) {
        // Only hides the bar. Its loaded page and source stay, so a later showMenuBar with the
        // same src does not reload.
        ActivityHolder.getActivity().menuBar.hideMenuBar((String) params.get("animation"));
    }

    public Object hideMenuBar_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("+animation", String.class);
        return spec;
    }

    /** Loads the navigation bar's page into the stack's bar and shows it. */
    public void initNavigationBar(String command, Map<String, Object> params, SGWebView originWebView) {
        // Unlike showMenuBar, this always loads the bar. A missing src puts null into the bundle.
        NavigationStack stack = ActivityHolder.getActivity().navigationStack;
        Bundle bundle = new Bundle();
        bundle.putString("src", (String) params.get("src"));
        // The stack's own target goes along, so the bar is tied to this stack.
        bundle.putString("targetTab", stack.target);
        stack.stackContainer.initNavigationBar(stack, bundle);
        // Shown only after initNavigationBar has been handed the bundle.
        stack.showNavigation();
    }

    public Object initNavigationBar_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("src", String.class);
        return spec;
    }
}
