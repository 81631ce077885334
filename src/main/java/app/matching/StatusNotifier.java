/*
 * Implements RequestToken to log loaded matches and release a "NotificationsLoaded" count on the
 * callback sink. isEnabled always returns false. onLoaded ignores the evaluations and the
 * location, passes the matches and the callback to the logging helper, then decrements the
 * counter. The creator is expected to have incremented that same name on the sink beforehand.
 */
package app.matching;

import android.content.Context;

import app.beacon.model.LocationWithAccuracy;
import app.beacon.model.NotificationEvaluation;
import app.beacon.model.PlotMatch;
import app.broadcast.Callback;
import app.util.WakeLockManager;

import com.google.android.gms.tagmanager.zzgn;

import java.util.List;

public final class StatusNotifier implements RequestToken {
    public final Callback callback;
    public final Context context;

    public StatusNotifier(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override  // app.matching.RequestToken
    public final boolean isEnabled() {
        return false;
    }

    @Override  // app.matching.RequestToken
    public final void onLoaded(List<NotificationEvaluation> evaluations, List<PlotMatch> matches, LocationWithAccuracy location) {
        zzgn.logLoadedNotifications(matches, this.context, this.callback);
        ((WakeLockManager.ServiceCallbackSink)this.callback).decrement("NotificationsLoaded");
    }
}
