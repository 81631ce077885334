/*
 * Animator listener for the lite scanner's hide animation. At start it pauses the presenter and
 * tells the animation helper that the hide began. At end it hides the scanner and reports that the
 * hide finished.
 */
package app.scanner.ui;

import android.animation.Animator;

/**
 * AnimationListener for hiding the lite scanner fragment.
 *
 */
public class HideAnimationListener implements Animator.AnimatorListener {

    public ScannerHost controller;
    /**
     * Passed unchanged to onHideStarted and onHideFinished.
     */
    public boolean forward;
    public ScannerAnimations context;

    public HideAnimationListener(ScannerHost controller, final boolean forward, ScannerAnimations viewProvider) {
        this.controller = controller;
        this.forward = forward;
        this.context = viewProvider;
    }

    /**
     * The host must be a ScannerPresenter, or the cast throws ClassCastException. pauseScanning
     * acts only while the scanner container is the active container.
     */
    @Override
    public void onAnimationStart(final Animator animation) {
        ((ScannerPresenter) controller).pauseScanning();
        context.onHideStarted(forward);
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        ((ScannerPresenter) controller).hideScanner();
        context.onHideFinished(forward);
    }

    @Override
    public void onAnimationCancel(Animator arg0) {
    }

    @Override
    public void onAnimationRepeat(Animator arg0) {
    }
}
