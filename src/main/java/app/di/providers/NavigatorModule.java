/*
 * Creates a WebViewLookup from an Activity and a LifecycleComponent and returns it typed as
 * Dispatcher.
 */
package app.di.providers;

import android.app.Activity;

import lifecycle.LifecycleComponent;
import app.webview.Dispatcher;
import app.webview.WebViewLookup;

public class NavigatorModule {
    public Dispatcher createNavigator(Activity activity, LifecycleComponent lifecycle) {
        return new WebViewLookup(activity, lifecycle);
    }
}
