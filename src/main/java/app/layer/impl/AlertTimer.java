/*
 * Counts down an AlertLayer's timeout. onTick is empty and only onFinish acts, running the owner's
 * commandCollection through the shared command handler and then calling dismiss(), which plays the
 * exit fade.
 */
package app.layer.impl;

import android.os.CountDownTimer;

import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.lib.controller.cmdhandler.SGCommandHandler;
import com.telbero.android.lib.controller.cmdhandler.SGCommandHandlerInterface;

/**
 * If the activity is still alive when the timer finishes, performs the alert's command collection and dismisses the alert.
 */
public class AlertTimer extends CountDownTimer {

    public final AlertLayer owner;

    public AlertTimer(final AlertLayer owner, final long millisInFuture, final long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    @Override
    public void onTick(final long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // Once the activity is gone or finishing, neither the commands nor the dismissal happen.
        if (owner.activity == null || owner.activity.isFinishing()) {
            return;
        }

        // detach() sets commandCollection to null, so a timer finishing after detachment dismisses
        // without running any commands.
        if (owner.commandCollection != null) {
            SGCommandHandlerInterface cmdHandler = SGCommandHandler.getInstance();
            if (cmdHandler != null) {
                cmdHandler.performCommandsFromCommandCollection(owner.commandCollection, null);
            }
        }
        zzgn.logWarning(owner.logTag, "timer finished");
        owner.dismiss();
    }
}
