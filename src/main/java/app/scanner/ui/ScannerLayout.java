package app.scanner.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;

/**
 * Describes how the scanner fragment enters and leaves the screen: without an animation name it
 * appears at once, with one it fades in and out.
 */
public class ScannerLayout {

    /**
     * Fade length in milliseconds, used only when an animation name is given.
     */
    public long duration = 300L;

    public Animator createAnimator(String animation, boolean show) {
        // Built with a null target; the caller sets the view before starting it.
        ObjectAnimator animator = show
                ? ObjectAnimator.ofFloat(null, "alpha", 0f, 1f)
                : ObjectAnimator.ofFloat(null, "alpha", 1f, 0f);
        // Any non-null name gives the same fade and its text is not read. A null name gives 0 ms,
        // so the end alpha applies at once.
        animator.setDuration(animation != null ? duration : 0L);
        return animator;
    }
}
