package com.telbero.android.lib.view.custom.container;

import android.view.View;

import core.mobile.sdk.lib.view.web.event.call.EventCallDispatcher;

/**
 * Finishes the visibility change after the animation has ended.
 */
public class AnimationEndRunnable implements Runnable {
    //region VARIABLES
    public final VisibilityAnimationListener listener;
    //endregion

    public AnimationEndRunnable(VisibilityAnimationListener listener) {
        // Finishes a container's visibility change once its animation has ended.
        this.listener = listener;
    }

    @Override
    public void run() {
        // Skipped if the activity is finishing or the web view is destroyed; a hide sets GONE only
        // here, after the animation.
        if (!this.listener.container.activity.isFinishing() && this.listener.container.getWebView() != null) {
            // check if we have to make the view visible or not
            if (this.listener.visible) {
                ((EventCallDispatcher) this.listener.container.getWebView().getEventCallHelper()).viewDidAppear(true, false);
            } else {
                this.listener.container.setVisibility(View.GONE);
                ((EventCallDispatcher) this.listener.container.getWebView().getEventCallHelper()).viewDidDisappear(true, false);
            }
        }
    }
}
