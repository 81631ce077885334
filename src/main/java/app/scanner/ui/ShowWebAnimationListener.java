/*
 * Animator listener for the web scanner's show animation. It runs the same presenter and
 * animation-helper steps as the lite show listener. Around them it sends the fragment's web view a
 * will-appear event when the animation starts and a did-appear event when it ends.
 */
package app.scanner.ui;

import android.animation.Animator;

import core.mobile.sdk.lib.view.web.event.call.EventCallDispatcher;

import com.telbero.android.lib.view.custom.SGWebView;

/**
 * AnimationListener for showing the web scanner fragment.
 *
 */
public class ShowWebAnimationListener implements Animator.AnimatorListener {

    public ScannerHost controller;
    public SGWebView webView;
    public boolean forward;
    public ScannerAnimations context;

    public ShowWebAnimationListener(ScannerHost controller, SGWebView webView, final boolean forward, ScannerAnimations viewProvider) {
        this.controller = controller;
        this.webView = webView;
        this.forward = forward;
        this.context = viewProvider;
    }

    /**
     * The order at start is: the presenter makes the container visible and shows navigation, the
     * page gets will-appear, then the helper is notified. The second argument, false, is always
     * passed as is.
     */
    @Override
    public void onAnimationStart(final Animator animation) {
        ((ScannerPresenter) controller).showScanner();
        ((EventCallDispatcher) webView.getEventCallHelper()).viewWillAppear(forward, false);
        context.onShowStarted(forward);
    }

    /**
     * The order at end is: resume navigation, which acts only while the scanner container is
     * active, then send did-appear to the page, then tell the helper that the show finished.
     */
    @Override
    public void onAnimationEnd(final Animator animation) {
        ((ScannerPresenter) controller).resumeScanning();
        ((EventCallDispatcher) webView.getEventCallHelper()).viewDidAppear(forward, false);
        context.onShowFinished(forward);
    }

    @Override
    public void onAnimationCancel(Animator arg0) {
    }

    @Override
    public void onAnimationRepeat(Animator arg0) {
    }
}
