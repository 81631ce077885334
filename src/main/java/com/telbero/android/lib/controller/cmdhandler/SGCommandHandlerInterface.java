package com.telbero.android.lib.controller.cmdhandler;

import com.telbero.android.lib.view.custom.SGWebView;

import java.util.Map;

/**
 * Runs a command collection ({"cmds": [{"c": name, "p": parameters}, ...]}) for a web view, or
 * for no web view when native code sends it.
 */
public interface SGCommandHandlerInterface {
    /**
     * commandCollection may be null too; SGCommandHandler then only logs it.
     */
    void performCommandsFromCommandCollection(Map<String, Object> commandCollection, SGWebView originWebView);
}
