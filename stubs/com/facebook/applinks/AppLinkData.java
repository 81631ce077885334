// Stand-in for the Facebook SDK's AppLinkData (not available here): the deferred link is the one a
// run gives it in `deferredLink` (none by default); `h` is the target URI.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public class AppLinkData {

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    public static volatile Uri deferredLink;

    public Uri h;

    /**
     * Answers at once, while the real fetch is asynchronous.
     */
    public static void fetchDeferredAppLinkData(Context context, CompletionHandler handler) {
        Uri link = deferredLink;
        AppLinkData data = null;
        if (link != null) {
            data = new AppLinkData();
            data.h = link;
            deferredLink = null;
        }
        handler.onDeferredAppLinkDataFetched(data);
    }
}
