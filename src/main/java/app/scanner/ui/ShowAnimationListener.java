/*
 * Animator listener for the lite scanner's show animation. At start it shows the scanner and tells
 * the animation helper that the show began. At end it resumes the presenter's navigation and
 * reports that the show finished.
 */
package app.scanner.ui;

import android.animation.Animator;

/**
 * AnimationListener for showing the lite scanner fragment.
 *
 */
public class ShowAnimationListener implements Animator.AnimatorListener {

    public ScannerHost controller;
    /**
     * Passed unchanged to onShowStarted and onShowFinished.
     */
    public boolean forward;
    public ScannerAnimations context;

    public ShowAnimationListener(ScannerHost controller, final boolean forward, ScannerAnimations viewProvider) {
        this.controller = controller;
        this.forward = forward;
        this.context = viewProvider;
    }

    /**
     * The host must be a ScannerPresenter, or the cast throws ClassCastException. The container
     * becomes visible only while the scanner container is active.
     */
    @Override
    public void onAnimationStart(final Animator animation) {
        ((ScannerPresenter) controller).showScanner();
        context.onShowStarted(forward);
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        ((ScannerPresenter) controller).resumeScanning();
        context.onShowFinished(forward);
    }

    @Override
    public void onAnimationCancel(Animator arg0) {
    }

    @Override
    public void onAnimationRepeat(Animator arg0) {
    }
}
