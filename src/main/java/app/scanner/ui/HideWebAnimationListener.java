/*
 * Animator listener for the web scanner's hide animation. It runs the same presenter and
 * animation-helper steps as the lite listener. Around them it sends the fragment's web view a
 * will-disappear event when the animation starts and a did-disappear event when it ends.
 */
package app.scanner.ui;

import android.animation.Animator;

import core.mobile.sdk.lib.view.web.event.call.EventCallDispatcher;

import com.telbero.android.lib.view.custom.SGWebView;

/**
 * AnimationListener for hiding the web scanner fragment.
 *
 */
public class HideWebAnimationListener implements Animator.AnimatorListener {

    public ScannerHost controller;
    public SGWebView webView;
    public boolean forward;
    public ScannerAnimations context;

    public HideWebAnimationListener(ScannerHost controller, SGWebView webView, final boolean forward, ScannerAnimations viewProvider) {
        this.controller = controller;
        this.webView = webView;
        this.forward = forward;
        this.context = viewProvider;
    }

    /**
     * The order at start is: pause the presenter's navigation (only if the scanner container is
     * active), send will-disappear to the page, then notify the helper. The second argument,
     * false, is always passed as is.
     */
    @Override
    public void onAnimationStart(final Animator animation) {
        ((ScannerPresenter) controller).pauseScanning();
        ((EventCallDispatcher) webView.getEventCallHelper()).viewWillDisappear(forward, false);
        context.onHideStarted(forward);
    }

    /**
     * The order at end is: the presenter hides navigation and sets the container to GONE, the page
     * gets did-disappear, then the helper hears that the hide finished.
     */
    @Override
    public void onAnimationEnd(final Animator animation) {
        ((ScannerPresenter) controller).hideScanner();
        ((EventCallDispatcher) webView.getEventCallHelper()).viewDidDisappear(forward, false);
        context.onHideFinished(forward);
    }

    @Override
    public void onAnimationCancel(Animator arg0) {
    }

    @Override
    public void onAnimationRepeat(Animator arg0) {
    }
}
