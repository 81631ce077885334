/*
 * Listens to the visibility animation that SGSimpleWebViewContainer.animateVisibility starts. On
 * start it sends a will-appear or will-disappear event to the container's web view. On end it
 * posts an AnimationEndRunnable, which hides the container when needed and sends the matching did
 * event. Both steps are skipped when the activity is finishing or the web view is gone.
 */
package com.telbero.android.lib.view.custom.container;

import android.os.Handler;
import android.view.animation.Animation;

import core.mobile.sdk.lib.view.web.event.call.EventCallDispatcher;

public class VisibilityAnimationListener implements Animation.AnimationListener {
    //region VARIABLES
    //Container
    public final SGSimpleWebViewContainer container;
    //States
    public final boolean visible;
    //endregion

    public VisibilityAnimationListener(SGSimpleWebViewContainer container, boolean visible) {
        this.container = container;
        // Stores the target state of the animation, not the container's current state. It picks
        // which pair of events is sent.
        this.visible = visible;
    }

    /*** Functionality ***/
    @Override
    public void onAnimationEnd(Animation animation) {
        // The end work is posted to run in a later message instead of inside the animation
        // callback. The Handler is bound to the calling thread's looper.
        new Handler().post(new AnimationEndRunnable(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // container.activity must be non-null here. It is set only when the container was built
        // with an SGActivityAbstract context.
        if (!this.container.activity.isFinishing() && this.container.getWebView() != null) {
            if (this.visible) {
                ((EventCallDispatcher) this.container.getWebView().getEventCallHelper()).viewWillAppear(true, false);
            } else {
                ((EventCallDispatcher) this.container.getWebView().getEventCallHelper()).viewWillDisappear(true, false);
            }
        }
    }
}
