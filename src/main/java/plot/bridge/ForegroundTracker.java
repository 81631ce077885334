/*
 * Tracks whether any activity of the app is resumed and dispatches foreground and background
 * attribution intents on the transitions. It registers itself for lifecycle callbacks when
 * constructed. Each resume adds an entry to activeActivities and each stop removes one, and a
 * non-empty set counts as foreground. The changingConfigurations flag, taken from the last stopped
 * activity, suppresses both transitions while an activity is being recreated.
 */
package plot.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.util.Marker;

import com.google.android.gms.tagmanager.zzgn;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ForegroundTracker implements Application.ActivityLifecycleCallbacks, Marker {
    /**
     * Entries are name@identityHashCode strings, and resume and stop must build the same key for
     * the removal to match.
     */
    public final Set<String> activeActivities = new HashSet();
    public boolean changingConfigurations = false;
    public final Context context;

    public ForegroundTracker(Context context) {
        this.context = context;
        // Only an Application context can register the callbacks; with any other context no
        // lifecycle events arrive and the set stays empty.
        Context applicationContext = this.context.getApplicationContext();
        if (applicationContext instanceof Application) {
            ((Application) applicationContext).registerActivityLifecycleCallbacks(this);
        }
    }

    public final void sendAttributionEvent(String actionName, String activityName) {
        Intent intent = new Intent("com.calravik.internal.send_attribution_event");
        intent.putExtra("actionName", actionName);
        HashMap hashMap = new HashMap();
        hashMap.put("item_id", activityName);
        intent.putExtra("extra", hashMap);
        // The activity name travels as item_id inside a map extra, and the intent is passed to
        // zzgn.dispatchIntent under the tag ActivityLifecycle.
        zzgn.dispatchIntent("ActivityLifecycle", this.context, intent);
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        try {
            String activityName = activity.getPackageName() + "." + activity.getLocalClassName();
            // Checked before the add, so only a resume into an empty set fires; for example,
            // resuming B while A is still in the set sends nothing.
            if (!isInForeground() && !this.changingConfigurations) {
                sendAttributionEvent("app_in_foreground", activityName);
                Intent intent = new Intent("com.calravik.internal.foreground_update");
                zzgn.dispatchIntent("ActivityLifecycle", this.context, intent);
            }
            this.activeActivities.add(activityName + "@" + System.identityHashCode(activity));
        } catch (Exception e) {
            zzgn.logSdk(this.context, "ActivityLifecycle", "Unhandled exception in onActivityResumed", e);
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        try {
            // Recorded before the removal so the check below sees the state of the activity that
            // is stopping; this is the only place the flag changes, so a resume reads whatever the
            // last stop left.
            this.changingConfigurations = activity.isChangingConfigurations();
            // Activities are keyed by package and local class name plus instance identity, so two
            // instances of the same activity keep separate entries.
            String activityName = activity.getPackageName() + "." + activity.getLocalClassName();
            this.activeActivities.remove(activityName + "@" + System.identityHashCode(activity));
            // Example: rotating the only activity stops it with isChangingConfigurations true, so
            // no background event goes out, and the following resume still sees the flag true and
            // sends no foreground event.
            if (!isInForeground() && !this.changingConfigurations) {
                sendAttributionEvent("app_in_background", activityName);
            }
        } catch (Exception e) {
            zzgn.logSdk(this.context, "ActivityLifecycle", "Unhandled exception in onActivityStopped", e);
        }
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }

    public final boolean isInForeground() {
        // XOR with true negates isEmpty, so this is true while at least one resumed activity has
        // not yet stopped.
        return this.activeActivities.isEmpty() ^ true;
    }
}
