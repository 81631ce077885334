package com.app.android.lib.view.animation.listener;

import android.view.View;
import android.view.animation.Animation;

import com.telbero.android.lib.view.custom.navigationstack.SGPageViewContainer;

/**
 * Ends a page's preview: once the preview has faded out over the loaded page, it is hidden and the
 * main web view shown.
 */
public class FadeOutAnimationListener implements Animation.AnimationListener {
    public final SGPageViewContainer container;

    public FadeOutAnimationListener(SGPageViewContainer container) {
        this.container = container;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Shown as the fade starts, so the loaded page is already underneath the fading preview.
        if (container.mainWebView != null) {
            container.mainWebView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Hidden only once the fade has ended. A null view on either side is skipped.
        if (container.previewWebView != null) {
            container.previewWebView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
