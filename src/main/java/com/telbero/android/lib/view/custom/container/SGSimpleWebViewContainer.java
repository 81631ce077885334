package com.telbero.android.lib.view.custom.container;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.client.core.activity.ActivityHolder;
import app.notification.NotificationUtils;
import com.telbero.android.app23538.R;
import core.app.platform.modules.commands.VersionPatterns;
import core.mobile.sdk.lib.view.listener.CloseViewListener;
import core.mobile.sdk.lib.view.listener.SgMainContentListener;
import analytics.util.MetricsUtils;
import core.mobile.sdk.lib.url.UrlHelper;
import core.mobile.sdk.lib.view.web.script.JavascriptCallHelper;
import core.mobile.sdk.lib.view.web.script.layout.WebViewHeightListener;
import core.mobile.sdk.lib.view.web.source.PageSourceLoaderImpl;

import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;

/**
 * Base container of the navigation and menu bar web views
 */
public class SGSimpleWebViewContainer extends RelativeLayout implements VersionPatterns, SgMainContentListener, CloseViewListener, WebViewHeightListener {
    //region VARIABLES
    /**
     * Holds a reference to the activity
     */
    public SGActivityAbstract activity;
    /**
     * Holds the display's height which has been occupied by the child view
     */
    public int containerHeight;
    /**
     * Indicates whether to display the loading container or not
     */
    public boolean loadingVisible;
    /**
     * Indicates whether the view should be visible or invisible
     */
    public boolean visible;
    /**
     * Holds the context instance
     */
    public Context context;
    /**
     * Holds the source from where to load the containers
     */
    public String source;
    /**
     * Holds the loading wrapper's layout instance
     */
    public ViewGroup loadingWrapper;
    /**
     * Holds the loading text instance
     */
    public TextView loadingText;
    /**
     * Holds the web view
     */
    public SGWebView webView;
    //endregion

    //region CONSTRUCTOR - SET DEFAULT
    public SGSimpleWebViewContainer(Context context) {
        super(context);

        this.getClass().getSimpleName();

        this.loadingVisible = false;

        this.initViews(context);
    }
    //endregion

    /**
     * Initialises the container views
     *
     * @param context the context to use
     */
    public void initViews(Context context) {
        this.context = context;

        if (this.context instanceof SGActivityAbstract) {
            this.activity = (SGActivityAbstract) this.context;
        }

        //inflate the layout
        inflate(this.context, R.layout.sg_webview_container_simple, this);

        // The close listener is set right after lookup; everything below expects wvMain in the
        // inflated layout.
        this.webView = findViewById(R.id.wvMain);
        webView.setCloseViewListener(this);

        // region Container specific code
        int density = NotificationUtils.densityDpi;

        FrameLayout.LayoutParams params = null;

        // this.source is still null here, because the constructor runs setup before loadFromBundle
        // sets it.
        if (this instanceof SGNavigationBarContainer) {
            ActivityHolder.getActivity().getWebViewHelpers().registry.registerWebView(this.webView, "navigationBar", this.source);
            // Both bars start 50 dp tall, converted with the stored density.
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, MetricsUtils.scaleForDensity(50, density));
            this.webView.setHorizontalScrollBarEnabled(false);
            this.webView.setVerticalScrollBarEnabled(false);
            this.webView.setSgWebViewHeightListener(this);
        } else if (this instanceof SGMenuBarContainer) {
            ActivityHolder.getActivity().getWebViewHelpers().registry.registerWebView(this.webView, "menuBar", this.source);
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, MetricsUtils.scaleForDensity(50, density));
            this.webView.setHorizontalScrollBarEnabled(false);
            this.webView.setVerticalScrollBarEnabled(false);
            this.webView.setSgWebViewHeightListener(this);
        }

        if (params != null) {
            this.setLayoutParams(params);
        }
        // endregion

        this.loadingWrapper = findViewById(R.id.rlLoadingWrapper);
        this.loadingText = findViewById(R.id.tvLoadingText);

        if (this.activity != null) {
            this.loadingText.setText(ActivityHolder.instance.storageHelper.getString(R.string.dataIsLoading));
        }

        if (this.loadingVisible) {
            this.loadingWrapper.setVisibility(VISIBLE);
        } else {
            this.loadingWrapper.setVisibility(GONE);
        }
    }

    //region CONSTRUCTOR
    public SGSimpleWebViewContainer(Context context, boolean loadingVisible) {
        super(context);

        this.getClass().getSimpleName();

        this.loadingVisible = loadingVisible;

        this.initViews(context);

        // All constructors except the one-argument one start marked invisible; the one-argument
        // constructor leaves visible false by default too.
        this.setIsVisible(false);
    }

    public SGSimpleWebViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.getClass().getSimpleName();

        this.loadingVisible = false;

        this.initViews(context);

        this.setIsVisible(false);
    }

    public SGSimpleWebViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.getClass().getSimpleName();

        this.loadingVisible = false;

        this.initViews(context);

        this.setIsVisible(false);
    }
    //endregion

    //region B----------UTIL
    /**
     * Registers its close listener
     */
    public void registerCloseListener() {
        if (this.webView != null) {
            this.webView.addLifecycleListener(this);
        }
    }

    /**
     * After this, webView is null; methods that do not check for null will then fail.
     */
    public void destroyWebView() {
        if (this.webView != null) {
            this.webView.release();
            this.webView = null;
        }
    }

    /**
     * Unregisters its close listener
     */
    public void releaseWebView() {
        if (this.webView != null) {
            this.webView.removeLifecycleListener(this);
            this.webView.removeGlobalLayoutListener();
        }
    }

    /**
     * Returns the container's height
     *
     * @return containerHeight the container's height
     */
    public int getContainerHeight() {
        // A hidden bar reports height 0, so margin math ignores it.
        return visible ? containerHeight : 0;
    }

    /**
     * Check whether the container is visible or not
     *
     * @return visible true if the container is visible
     * false if the container is not visible
     */
    public boolean getIsVisible() {
        return visible;
    }

    /**
     * Returns the container's SGWebView
     *
     * @return webView the container's SGWebView
     */
    public SGWebView getWebView() {
        return this.webView;
    }
    //endregion

    //region B----------CONTAINER SPECIFIC ANIMATION
    /**
     * This function handles the navigation bar showing and hiding animations
     *
     * @param visible     visibility value of the navigation bar we're gonna animate with(true for shown bar, false for hidden bar)
     * @param animationId the animation resource, or -1 for no animation
     */
    public void animateVisibility(boolean visible, int animationId) {
        // Without an animation, the visibility change also reaches the web view's children, with
        // setVisibilityAll set to true.
        if (animationId == -1) {
            if (visible) {
                this.setVisibility(VISIBLE, true);
            } else {
                this.setVisibility(GONE, true);
            }
        } else {
            //initiate animation start
            Animation animation = AnimationUtils.loadAnimation(this.activity, animationId);
            animation.setAnimationListener(new VisibilityAnimationListener(this, visible));
            // The view is made VISIBLE even when hiding, so the out animation can be seen;
            // AnimationEndRunnable later sets it to GONE.
            this.setVisibility(VISIBLE, false);
            this.startAnimation(animation);
        }
    }

    /**
     * Sets whether the current container is visible
     *
     * @param isVisible whether the container is visible or not
     */
    public void setIsVisible(boolean isVisible) {
        this.visible = isVisible;
    }

    public void setVisibility(int visibility, boolean setVisibilityAll) {
        this.setVisibility(visibility);

        if (this.webView != null) {
            this.webView.setVisibility(visibility, setVisibilityAll);
        }
    }
    //endregion

    @Override
    public void onHeightChanged(int containerHeight) {
        this.containerHeight = containerHeight;
    }

    //region B----------B CLOSE VIEW LISTENER
    @Override
    public void onClose() {
        this.animateVisibility(false, -1);
        this.setIsVisible(false);
    }
    //endregion

    //region B----------MAIN CONTENT LISTENER
    @Override
    public void onContentReady(SGWebView webView) {
        // Ignored for other web views or a finishing activity; the lifecycle listener is removed
        // after the first ready call.
        if (this.activity != null && !this.activity.isFinishing() && webView == this.webView) {

            if (this instanceof SGNavigationBarContainer) {
                ((JavascriptCallHelper) this.webView.getJavascriptCallHelper()).sendPageLoaded();
            } else if (this instanceof SGMenuBarContainer) {
                ((JavascriptCallHelper) this.webView.getJavascriptCallHelper()).sendPageLoaded();
                ((JavascriptCallHelper) this.webView.getJavascriptCallHelper()).sendMenuBarLoaded();
            }

            this.releaseWebView();

            webView.setBackgroundColor(Color.TRANSPARENT);

            if (loadingWrapper.getVisibility() == View.VISIBLE) {
                this.loadingWrapper.setVisibility(GONE);
            }

            webView.setVisibility(VISIBLE);
        }
    }
    //endregion

    //region LOAD BUNDLE
    public void loadFromBundle(Bundle bundle) {
        // Without a "src" key nothing is loaded; local sources go through the page loader and
        // others through loadUrl.
        if (bundle != null && bundle.containsKey("src")) {
            this.source = bundle.getString("src");

            this.webView.setSource(this.source);

            //set id to the navigation stack target
            if (this instanceof SGNavigationBarContainer) {
                this.webView.setIdentifier(bundle.getString("targetTab"));
                this.webView.setNavigationStackTarget(bundle.getString("targetTab"));
            } else {
                this.webView.setIdentifier(null);
            }

            this.registerCloseListener();

            if (UrlHelper.isSgUrl(this.source)) {
                ((PageSourceLoaderImpl) this.activity.getWebViewHelpers().pageSourceLoader).loadSource(this.webView,
                        this.source, false);
            } else {
                this.webView.loadUrl(this.source);
            }
        }
    }
    //endregion
}
