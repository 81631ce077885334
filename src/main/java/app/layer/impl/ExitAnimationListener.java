/*
 * Ends an AlertLayer's exit fade: exiting is true while the fade runs, and at its end the owner is
 * detached and exiting cleared.
 */
package app.layer.impl;

import android.os.Handler;
import android.view.animation.Animation;

/**
 * Default animation listener for hiding the alert layer.
 */
public class ExitAnimationListener implements Animation.AnimationListener {

    public final AlertLayer owner;

    public ExitAnimationListener(final AlertLayer owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {

    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        // The new Handler is bound to the current thread's looper, so detach runs after this
        // callback returns; exiting is cleared only after detach.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                owner.detach();
                owner.exiting = false;
            }
        });
    }

    @Override
    public void onAnimationStart(final Animation animation) {
        owner.exiting = true;
    }
}
