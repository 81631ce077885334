/*
 * Builds a FacebookLinkListener from an Android Context and a DeepLinkCallback, creating a new
 * listener on each call.
 */
package app.di.providers;

import android.content.Context;

import app.deeplink.DeepLinkCallback;
import app.deeplink.facebook.FacebookLinkListener;

public class LoaderModule {
    public FacebookLinkListener createLoader(Context context, DeepLinkCallback callback) {
        return new FacebookLinkListener(
                context,
                callback
        );
    }
}
