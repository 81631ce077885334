/*
 * Holds the activity, page source loader, registry and command handler passed in. It also creates
 * one UserAgentBuilder and one MediaFileHelper for each factory. Each field is set once in the
 * constructor, and several fields are aliases of one object.
 */
package core.mobile.sdk.lib.view.web;

import android.app.Activity;
import android.content.Context;

import app.media.MediaFileHelper;
import app.webview.WebViewLookup;

import com.telbero.android.lib.controller.cmdhandler.SGCommandHandlerHelper;

import core.mobile.sdk.lib.view.web.source.PageSourceLoaderImpl;

/**
 * The helpers every SGWebView is set up with (SGWebView.initialize).
 */
public class WebViewFactory {
    public final Context context;
    public final UserAgentBuilder userAgentBuilder;
    public final PageSourceLoaderImpl clientHelper;
    public final WebViewLookup eventHelper;
    public final MediaFileHelper fileHelper;
    public final SGCommandHandlerHelper bridgeHelper;
    public final SGCommandHandlerHelper commandHandlerHelper;
    public final Activity chromeHelper;
    public final MediaFileHelper fileChooserHelper;

    public WebViewFactory(Activity activity, PageSourceLoaderImpl pageSourceLoader, WebViewLookup registry,
                          SGCommandHandlerHelper commandHandlerHelper) {
        this.context = activity;
        this.userAgentBuilder = new UserAgentBuilder();
        this.clientHelper = pageSourceLoader;
        this.eventHelper = registry;
        this.fileHelper = new MediaFileHelper();
        // bridgeHelper and commandHandlerHelper are the same instance.
        this.bridgeHelper = commandHandlerHelper;
        this.commandHandlerHelper = commandHandlerHelper;
        // chromeHelper is the same Activity as context.
        this.chromeHelper = activity;
        // fileChooserHelper is the same MediaFileHelper as fileHelper, not a second one.
        this.fileChooserHelper = this.fileHelper;
    }
}
