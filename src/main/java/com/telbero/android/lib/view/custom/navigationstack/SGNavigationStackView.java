/*
 * A RelativeLayout with a navigation bar and a FrameLayout that holds the current
 * SGMainViewContainer page. The navigation bar methods delegate to SGNavigationBarContainer.
 * showView swaps pages, with or without animation, in a fixed order. First willAppear and
 * willDisappear, then the outgoing page is removed and the incoming one added, then didAppear and
 * didDisappear, and finally onRelease on the outgoing page when requested. Lifecycle events are
 * sent only while visible is true.
 */
package com.telbero.android.lib.view.custom.navigationstack;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.navigation.NavigationStackInterface;
import com.telbero.android.app23538.R;

import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.lib.view.custom.container.SGNavigationBarContainer;

public class SGNavigationStackView extends RelativeLayout {
    public String tag = SGNavigationStackView.class.getSimpleName();

    public Context context;
    public View contentView;
    public FrameLayout mainViewContainer;
    public SGNavigationBarContainer navigationBarContainer;
    /**
     * When false, showView still swaps and releases pages but sends no lifecycle events. Only
     * setViewVisible changes it.
     */
    public boolean visible = false;

    public SGNavigationStackView(Context context) {
        super(context);
        init(context);
    }

    public SGNavigationStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public SGNavigationStackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setViewVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * View.inflate with this as root attaches the layout and returns the root, so contentView is
     * this view itself.
     */
    public final void init(Context context) {
        this.context = context;
        contentView =
                View.inflate(this.context, R.layout.sg_navigation_stack_view_container, this);

        navigationBarContainer =
                contentView.findViewById(R.id.navigaton_bar_container);
        mainViewContainer = contentView.findViewById(R.id.main_view_container);
    }

    public FrameLayout getMainViewContainer() {
        return mainViewContainer;
    }

    public SGNavigationBarContainer getNavigationBarContainer() {
        return navigationBarContainer;
    }

    public void initNavigationBar(NavigationStackInterface navigationStack, Bundle bundle) {
        navigationBarContainer.setNavigationStack(navigationStack);
        navigationBarContainer.loadFromBundle(bundle);
    }

    public void showNavigationBar() {
        navigationBarContainer.animateVisibility(true, -1);
    }

    public void hideNavigationBar() {
        navigationBarContainer.animateVisibility(false, -1);
    }

    public void enableNavigationBar() {
        navigationBarContainer.enableNavigationBar();
    }

    public void disableNavigationBar() {
        navigationBarContainer.disableNavigationBar();
    }

    /**
     * A null view is only logged.
     */
    public final void removeContentView(View layout) {
        if (layout != null) {
            mainViewContainer.removeView(layout);
        } else {
            zzgn.logVerbose(tag, "Given view cannot be removed.");
        }
    }

    public void removeAllMainViews() {
        mainViewContainer.removeAllViews();
    }

    /**
     * An addAnimation of -1 selects the immediate branch. Otherwise both resource ids are loaded,
     * so removeAnimation must be valid even when oldView is null. Immediate trace with visible
     * true and callOnBeforeShow true: new.viewWillAppear, old.viewWillDisappear, old removed, new
     * added, new.viewDidAppear, old.viewDidDisappear, then old.onRelease.
     */
    public void showView(
            final SGMainViewContainer newView,
            final SGMainViewContainer oldView,
            int addAnimation,
            int removeAnimation,
            final boolean callOnBeforeShow,
            final boolean isBack) {

        if (addAnimation != -1) {
            // The current layer types are saved so they can be restored once the animation ends.
            // Both views use hardware layers while animating.
            final int oldViewType = oldView != null ? oldView.getLayerType() : View.LAYER_TYPE_NONE;

            final int mainWebViewType = newView.getLayerType();

            final Animation firstAnimation =
                    AnimationUtils.loadAnimation(this.context, addAnimation);
            Animation second_animation =
                    AnimationUtils.loadAnimation(this.context, removeAnimation);

            // Only the incoming view's animation has a listener, so its start and end drive all
            // lifecycle events of both views.
            firstAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                    newView.setVisibility(View.VISIBLE);

                    startTransition(SGNavigationStackView.this, newView, oldView, true, isBack);
                }

                public void onAnimationEnd(Animation animation) {
                    if (oldView != null) {
                        oldView.setLayerType(oldViewType, null);
                    }

                    newView.setLayerType(mainWebViewType, null);

                    finishTransition(SGNavigationStackView.this, newView, oldView, true, isBack);

                    // The outgoing view stays in the container until the animation ends, so both
                    // pages are drawn during the transition.
                    removeContentView(oldView);

                    // onRelease runs on the outgoing view, and only after it has left the
                    // container.
                    if (oldView != null && callOnBeforeShow) {
                        oldView.onRelease();
                    }
                }

                public void onAnimationRepeat(Animation animation) {
                }
            });

            if (oldView != null) {
                oldView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                oldView.setAnimation(second_animation);
                oldView.animate().withLayer().start();
            }

            newView.setLayerType(
                    View.LAYER_TYPE_HARDWARE, null);

            // A view can have only one parent, and addView throws IllegalStateException otherwise,
            // so the view is detached from any current parent first.
            if (newView.getParent() != null) {
                ((ViewGroup) newView.getParent()).removeView(newView);
            }

            // Added last, the incoming view is drawn above the outgoing one in the FrameLayout
            // while both animate.
            mainViewContainer.addView(newView);

            newView.setAnimation(firstAnimation);
            newView.animate().withLayer().start();
        } else {
            // Without animation, events are sent with animated false, and the old view is removed
            // before the new one is added.
            if (visible) {
                // notify views of the upcoming change
                if (!newView.skipsLifecycleEvents()) {
                    newView.viewWillAppear(false, isBack);
                }

                if (oldView != null) {
                    oldView.viewWillDisappear(false, isBack);
                }
            }

            // remove webview
            if (oldView != null) {
                mainViewContainer.removeView(oldView);
            } else {
                zzgn.logVerbose(tag, "Given view cannot be removed.");
            }

            if (newView.getParent() != null) {
                ((ViewGroup) newView.getParent()).removeView(newView);
            }

            // add main webview
            mainViewContainer.addView(newView);

            if (visible) {
                // notify view appear
                if (!newView.skipsLifecycleEvents()) {
                    newView.viewDidAppear(false, isBack);
                }

                if (oldView != null) {
                    oldView.viewDidDisappear(false, isBack);
                }
            }

            // onRelease runs after removal, as in the animated branch.
            if (oldView != null && callOnBeforeShow) {
                oldView.onRelease();
            }
        }
    }

    /**
     * This is static and takes the stack view explicitly, so the anonymous listener can call it.
     * The incoming view is skipped when it opts out of lifecycle events; the outgoing view is
     * never skipped.
     */
    public static void startTransition(SGNavigationStackView navigationStackView, SGMainViewContainer newView, SGMainViewContainer oldView, boolean animated, boolean isBack) {
        if (navigationStackView.visible) {
            if (!newView.skipsLifecycleEvents()) {
                newView.viewWillAppear(animated, isBack);
            }

            if (oldView != null) {
                oldView.viewWillDisappear(animated, isBack);
            }
        }
    }

    /**
     * Mirrors startTransition with the did-events and the same skip rule.
     */
    public static void finishTransition(SGNavigationStackView navigationStackView, SGMainViewContainer newView, SGMainViewContainer oldView, boolean animated, boolean isBack) {
        if (navigationStackView.visible) {
            if (!newView.skipsLifecycleEvents()) {
                newView.viewDidAppear(animated, isBack);
            }

            if (oldView != null) {
                oldView.viewDidDisappear(animated, isBack);
            }
        }
    }
}
