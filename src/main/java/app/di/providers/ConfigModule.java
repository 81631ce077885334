package app.di.providers;

import core.mobile.sdk.lib.view.web.script.WebViewHost;

/**
 * Module that holds the WebViewHost (the view that scripts run in) of the activity.
 */
public class ConfigModule {
    /**
     * Null until the field is assigned; this returns it as it stands.
     */
    public WebViewHost host;

    public WebViewHost provideWebViewHost() {
        return host;
    }
}
