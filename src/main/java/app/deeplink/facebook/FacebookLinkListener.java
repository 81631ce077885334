package app.deeplink.facebook;

import android.content.Context;
import android.net.Uri;

import app.deeplink.DeepLinkCallback;
import app.deeplink.DeepLinkHandler;
import app.tracking.facebook.FacebookSupport;

import com.facebook.applinks.AppLinkData;
import com.google.android.gms.tagmanager.zzgn;

/**
 * This class is responsible to transfer deeplink url (aka uri) to {@link DeepLinkHandler}.
 * The uri can be generated after enabled facebook sdk.
 * Register this class with {@link #register} method.
 */
public class FacebookLinkListener implements AppLinkData.CompletionHandler {

    public Context context;
    public DeepLinkCallback listener;

    public String tag = FacebookLinkListener.class.getSimpleName();

    public FacebookLinkListener(Context context, DeepLinkCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Register link listener.
     */
    public void register() {
        // only available when facebook sdk is enable
        if (zzgn.debugBuild || FacebookSupport.isAvailableInApp()) {
            FacebookSupport.initializeSdk();
            // The listener is passed as the completion handler, so onDeferredAppLinkDataFetched is
            // called once the fetch finishes.
            AppLinkData.fetchDeferredAppLinkData(context, FacebookLinkListener.this);
            zzgn.logInfo(tag, "Registered AppLinkData listener.");
        }
    }

    @Override
    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
        // Pass the App Link URL to the deep link handler.
        if (appLinkData != null) {
            Uri uri = appLinkData.h;
            if (uri != null) {
                // Requires the listener to be a DeepLinkHandler, or the cast throws; the handler's
                // config still decides whether the link is sent.
                DeepLinkHandler.class.cast(listener).handleUri(uri);
            }
        } else {
            zzgn.logVerbose(tag, "Received appLinkData is null. Do not send any request.");
        }
    }
}
