/*
 * On each download start, builds a VIEW intent for the URL and MIME type and starts it from the
 * current activity. If there is no activity, or no app for the type, nothing else happens.
 */
package core.mobile.sdk.lib.view.web.download;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import app.media.MediaFileHelper;

import com.client.core.activity.ActivityHolder;
import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.lib.controller.cmdhandler.SGCommandHandlerHelper;

/**
 * Hands downloads started in a web view to the app that views their type.
 */
public class SgDownloadListener implements DownloadListener {
    public final SGCommandHandlerHelper commandHandlerHelper;
    public final MediaFileHelper fileHelper;
    public String logTag = SgDownloadListener.class.getSimpleName();

    public SgDownloadListener(SGCommandHandlerHelper commandHandlerHelper, MediaFileHelper fileHelper) {
        this.commandHandlerHelper = commandHandlerHelper;
        this.fileHelper = fileHelper;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        Activity activity = ActivityHolder.getActivity();
        // Without a current activity the download is dropped silently.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Typing the data with the server's MIME type, for example application/pdf, lets the
        // system choose an app by type and not by URL scheme alone.
        intent.setDataAndType(Uri.parse(url), mimeType);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no installed app handles the intent, the failure is only logged and the page is
            // not told.
            zzgn.logVerbose(logTag, "No app to open download: " + url);
        }
    }
}
