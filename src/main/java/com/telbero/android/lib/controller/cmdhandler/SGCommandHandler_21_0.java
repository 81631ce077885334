/*
 * Handles the openScanner command: it reads the parameter map, treats empty strings as absent and
 * serialises eventParams to JSON with Gson. A scanner starts either from a source string or,
 * without one, inside the originating web view. A command with neither is logged and dropped.
 * openScanner_spec lists the same four parameters with their expected types.
 */
package com.telbero.android.lib.controller.cmdhandler;

import com.google.gson.Gson;
import app.scanner.ui.ScannerPresenter;
import app.layer.impl.BackgroundMenu;

import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.HashMap;
import java.util.Map;

public class SGCommandHandler_21_0 extends SGCommandHandler_20_0 {
    /**
     * Computed per instance from the runtime class, so a subclass logs under its own simple name.
     */
    public String TAG = getClass().getSimpleName();

    @Override
    public void openScanner(String trackingEvent, Map<String, Object> commandParameters, SGWebView originWebView) {
        String jsonEventParams;
        // Unchecked casts: a non-String value under src or animation throws ClassCastException,
        // while an absent key yields null.
        String scannerSrc = (String) commandParameters.get("src");
        String scannerAnimation = (String) commandParameters.get("animation");
        // An empty src counts as absent; for example src "" with a non-null originWebView leads to
        // the in-web-view branch below.
        if (scannerSrc != null && scannerSrc.equals("")) {
            scannerSrc = null;
        }
        if (scannerAnimation != null && scannerAnimation.equals("")) {
            scannerAnimation = null;
        }
        // Any non-null eventParams value, map or not, is turned into a JSON string; absent means
        // null is passed on.
        Object params = commandParameters.get("eventParams");
        if (params != null) {
            jsonEventParams = new Gson().toJson(params);
        } else {
            jsonEventParams = null;
        }
        Map modes = (Map) commandParameters.get("modes");
        if (scannerSrc == null && originWebView == null) {
            zzgn.logVerbose(this.TAG, "The command 'openScanner' is not valid.");
            return;
        }
        // Logged before any UI change; a missing src is sent as "" and a missing web view as null.
        this.crashLogEventFactory.logOpenScanner(scannerSrc != null ? scannerSrc : "", modes, originWebView != null ? originWebView.getmSrc() : null);
        ((BackgroundMenu) this.backgroundMenuController).setMenuButtonClickListener(null);
        if (scannerSrc != null) {
            ((ScannerPresenter) this.scannerController).startScannerFragment(scannerSrc, jsonEventParams, scannerAnimation, modes);
        } else {
            ScannerPresenter scannerPresenter = (ScannerPresenter) this.scannerController;
            // only opens a scanner inside the web view when none is shown yet
            if (scannerPresenter.scannerFragment == null) {
                // Options from modes are applied before the fragment is created. The new fragment
                // is stored in scannerFragment before it is added, so a later call finds it
                // non-null and skips this block.
                scannerPresenter.applyOptions(modes);
                scannerPresenter.scannerFragment = scannerPresenter.scannerContext.createScannerFragment(originWebView, scannerAnimation);
                scannerPresenter.addScannerFragment(scannerPresenter.scannerFragment.getFragment(), scannerPresenter.overlayContainer);
            }
        }
    }

    @Override
    public Object openScanner_spec(String trackingEvent) {
        // Double-brace initialisation builds a new anonymous HashMap subclass on every call. Each
        // key is a parameter name read by openScanner with a + prefix, mapped to the class its
        // value is expected to have.
        return new HashMap<String, Object>() {
            {
                put("+src", String.class);
                put("+eventParams", Map.class);
                put("+animation", String.class);
                put("+modes", Map.class);
            }
        };
    }
}
