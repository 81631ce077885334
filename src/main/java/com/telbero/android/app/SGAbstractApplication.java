/*
 * Base Application that copies build and device settings from resources into static fields before
 * any other code runs. The constructor publishes the object as the static instance. onCreate reads
 * the tablet and debug flags, API key, code base, app id, API URL, app name and package version,
 * and stores them in zzgn. It also gives NotificationUtils the display size and density, then
 * starts Firebase if it is available. Subclasses must call super.onCreate before they read any of
 * these statics.
 */
package com.telbero.android.app;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.client.core.activity.ActivityHolder;
import com.client.core.base.ResourceIds;
import com.telbero.android.app23538.R;
import app.notification.NotificationUtils;
import client.mobile.core.lib.controller.tracking.firebase.param.FirebaseParamConverter;
import app.di.component.ComponentBase;

import com.google.android.gms.tagmanager.zzgn;
import com.google.firebase.FirebaseApp;

public abstract class SGAbstractApplication extends Application {

    /**
     * Singleton instance of the SGAbstractApplication
     */
    public static SGAbstractApplication instance = null;

    /**
     * Used as log tag by log messages
     */
    public final String logTag = getClass().getSimpleName();

    /**
     * DI graph.
     */
    public ComponentBase appGraph;
    public ActivityHolder appComponent;

    /**
     * The constructor automatically assigns the new object to the singleton instance.
     */
    public SGAbstractApplication() {
        // The instance is set when Android constructs the Application, before onCreate and before
        // any content provider is created. SGClientContentProvider reads it in its static
        // initializer.
        instance = this;
    }

    /**
     * @return the DI graph
     */
    public ComponentBase getAppGraph() {
        return appGraph;
    }

    /**
     * Method to be called when the app has been started. Sets up the static components.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Configuration configuration = getResources().getConfiguration();
        // Tablet mode needs both a large screen and the isTabletApp resource. Example: a phone
        // whose screenLayout size bits are SCREENLAYOUT_SIZE_NORMAL (2) is below LARGE (3) and
        // gets false whatever the resource says. A device reporting XLARGE (4) with the resource
        // set to true gets true.
        final boolean isTablet =
                ((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                        >= Configuration.SCREENLAYOUT_SIZE_LARGE)
                        && getResources().getBoolean(ResourceIds.isTabletApp);
        final boolean debug = getResources().getBoolean(ResourceIds.debug);
        final String codeBase = getResources().getString(R.string.codeBase);
        final String serverApiKey =
                getResources().getString(R.string.serverApiKey);
        final String appNumber = getResources().getString(R.string.appIdentifier);
        final String apiUrl = getResources().getString(R.string.apiUrl);
        final String appName = getResources().getString(R.string.app_name);
        final String endPoint;
        // TextUtils.isEmpty treats null and "" the same, so an empty apiUrl resource falls back to
        // the built-in endpoint.
        if (TextUtils.isEmpty(apiUrl)) {
            endPoint = "https://rapid2.backend.example/";
        } else {
            endPoint = apiUrl;
        }

        // If the package lookup fails, versionName stays null and zzgn.versionName is set to null.
        String versionName = null;
        try {
            final String packageName = this.getPackageName();
            versionName = this.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        final String applicationIdentifier = getPackageName();

        // These static fields must be filled before anything reads them; subclasses call
        // super.onCreate first and then read zzgn.debugBuild.
        zzgn.apiKey = serverApiKey;
        zzgn.packageName = applicationIdentifier;
        zzgn.codeBase = codeBase;
        zzgn.debugBuild = debug;
        zzgn.setAppId(appNumber);
        zzgn.tablet = isTablet;
        zzgn.versionName = versionName;
        zzgn.setApiUrl(endPoint);
        zzgn.appName = appName;
        NotificationUtils.application = this;
        // The notification id seed and step come from the screen width and height in pixels. For
        // example, a 1080×1920 display gives a seed of 1080 and a step of 1920.
        NotificationUtils.notificationIdSeed = getResources().getDisplayMetrics().widthPixels;
        NotificationUtils.notificationIdStep = getResources().getDisplayMetrics().heightPixels;
        NotificationUtils.densityDpi = getResources().getDisplayMetrics().densityDpi;

        /* try to fetch the status bar height if existing */
        final int statusBarHeightResourceId =
                getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeightResourceId > 0) {
            getResources().getDimensionPixelSize(statusBarHeightResourceId);
        }

        // initialize firebase SDK
        if (FirebaseParamConverter.isFirebaseAvailable()) {
            FirebaseApp.a(getApplicationContext());
        } else {
            zzgn.logDebug(logTag, "Firebase SDK cannot be initialized. It is not available.");
        }
    }

}
