/*
 * Ends a NotificationLayer's display time. onTick does nothing, and onFinish, if the activity is
 * still alive, calls dismiss(), which plays the exit animations and detaches when they end.
 */
package app.layer.impl;

import android.os.CountDownTimer;

import com.google.android.gms.tagmanager.zzgn;

/**
 * If the activity is still alive when the timer finishes, dismisses the notification layer.
 */
public class DismissTimer extends CountDownTimer {

    public final NotificationLayer owner;

    public DismissTimer(final NotificationLayer owner, final long millisInFuture, final long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    @Override
    public void onTick(final long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        if (owner.activity == null || owner.activity.isFinishing()) {
            return;
        }

        zzgn.logWarning(owner.logTag, "timer finished");
        owner.dismiss();
    }
}
