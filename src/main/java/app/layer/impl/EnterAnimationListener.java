/*
 * Copies whether an AlertLayer's enter fade is running into its entering flag, true from start to
 * end; AlertLayer.show() reads the flag.
 */
package app.layer.impl;

import android.view.animation.Animation;

/**
 * Animation listener that tracks the entering state of an alert layer.
 */
public class EnterAnimationListener implements Animation.AnimationListener {

    public final AlertLayer owner;

    public EnterAnimationListener(final AlertLayer owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {

    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        owner.entering = false;
    }

    @Override
    public void onAnimationStart(final Animation animation) {
        owner.entering = true;
    }
}
