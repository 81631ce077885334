package core.mobile.sdk.lib.view.web.script;

import android.webkit.ValueCallback;

/**
 * Hands the page's computed background colour to its web view.
 */
public class ScriptResultCallback implements ValueCallback<String> {
    public final JavascriptCallHelper helper;

    public ScriptResultCallback(JavascriptCallHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onReceiveValue(String value) {
        helper.webView.onBackgroundColorChanged(value);
    }
}
