package app.layer.impl;

import android.view.View;
import android.view.animation.Animation;

import com.telbero.android.lib.view.custom.layer.SGInterjectionOverlay;

/**
 * This class hides an overlay once its animation has ended.
 */
public class OverlayHideListener implements Animation.AnimationListener {

    public final SGInterjectionOverlay overlay;

    /**
     * Constructs a new listener for the given overlay.
     *
     * @param overlay The overlay to be hidden after the animation has finished.
     */
    public OverlayHideListener(final SGInterjectionOverlay overlay) {
        // Holds the overlay until the animation this listener is attached to ends.
        this.overlay = overlay;
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        // GONE rather than INVISIBLE, so the overlay takes no layout space once hidden.
        overlay.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationStart(final Animation animation) {
    }
}
