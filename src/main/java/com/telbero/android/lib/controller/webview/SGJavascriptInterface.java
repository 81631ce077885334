package com.telbero.android.lib.controller.webview;

import android.webkit.JavascriptInterface;

import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.lib.controller.cmdhandler.SGCommandHandlerHelper;
import com.telbero.android.lib.view.custom.SGWebView;

/**
 * JavaScript interface exposed to the content of a {@link SGWebView}.
 */
public class SGJavascriptInterface
{
    /**
     * Bridge object exposed to the page; only methods annotated with JavascriptInterface can be
     * called from script.
     */
    public String tag = SGJavascriptInterface.class.getSimpleName();

    /** Executes the commands dispatched from JavaScript. */
    public SGCommandHandlerHelper commandHandlerHelper;

    /** The {@link SGWebView} that this interface was created for. */
    public SGWebView webView;

    public SGJavascriptInterface(SGWebView mWebView, SGCommandHandlerHelper webViewCommandHandlerHelper)
    {
        this.webView = mWebView;
        this.commandHandlerHelper = webViewCommandHandlerHelper;
    }

    /**
     * Interface called by our JS Bridge, to dispatch a list of commands.
     *
     * @param commandList the commands as a String.
     * @param version     the version of the JS Bridge
     */
    @JavascriptInterface
    public void dispatchCommandsStringForVersion (String commandList, String version)
    {
        // The full command list is written to the log on every call.
        zzgn.logWarning(tag, "Call commands on JS Bridge -> " + version + " cmds -> " + commandList);

        // The call runs on the WebView's JavaScript thread rather than the main thread, and the
        // commands go to the web view this interface was built for.
        commandHandlerHelper.performCommandsFromCommandList(webView, version, commandList);
    }

}
