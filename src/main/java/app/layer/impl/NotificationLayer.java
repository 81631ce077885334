/*
 * Shows web content as a banner over the activity. The constructor places the content wrapper by
 * the Position ordinal and moves a WebView, obtained from LayerManager for the url, into it.
 * show() attaches the layer, hooks listeners onto the web view, starts loading and prepares the
 * position-specific animations. onContentReady then plays the in animations and starts the
 * optional dismiss timer. The in and out animations, not the base fades, drive entering and
 * exiting, and the out animation's end detaches the layer.
 */
package app.layer.impl;

import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.client.core.activity.ActivityHolder;
import app.di.providers.Preconditions2;
import core.mobile.sdk.lib.view.web.event.call.EventCallDispatcher;
import core.mobile.sdk.lib.view.web.script.JavascriptCallHelper;
import core.mobile.sdk.lib.view.listener.CloseViewListener;
import core.mobile.sdk.lib.view.listener.SgMainContentListener;
import app.manager.LayerManager;
import core.mobile.sdk.lib.view.web.source.PageSourceLoaderImpl;
import com.telbero.android.app23538.R;
import core.mobile.sdk.lib.url.UrlHelper;

import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;

import org.json.JSONObject;

/**
 * This is the class model for a specific layer notifying the user with dynamic content.
 */
public class NotificationLayer extends BaseLayer implements SgMainContentListener, CloseViewListener {

    /**
     * Zero or less, the -1 default included, means no auto-dismiss timer is started.
     */
    public           float                   displaySeconds  = -1.0F;
    /**
     * Zero or less, the -1 default included, falls back to a scale of 1 in setUpAnimations.
     */
    public           float                   animationScale  = -1.0F;
    public           Position                position;
    public           CountDownTimer          timeoutTimer;
    public           SGWebView               webView;
    public           Animation               inAnimation;
    public           Animation               outAnimation;
    public           ViewGroup               contentWrapper;
    public           JSONObject              eventPayload;
    public           String                  url;
    public           String                  content;
    public           String                  baseUrl;

    /**
     * Default constructor for the NotificationLayer. Sets up all the values and adds the web view.
     *
     * @param activity       Activity for which the view will be bound to.
     * @param position       Presentation position for the view.
     * @param url            Url to be loaded in the first place.
     * @param content        Content to be loaded as a data with base url.
     * @param eventPayload   Event dispatched to the web view once its content has loaded.
     * @param baseUrl        Base url under which the data with the content will be loaded under.
     * @param displaySeconds Timeout in seconds before auto dismiss.
     * @param animationScale Scale applied to the animation duration.
     */
    public NotificationLayer(final SGActivityAbstract activity,
                             final Position position,
                             final String url,
                             final String content,
                             final JSONObject eventPayload,
                             final String baseUrl,
                             final float displaySeconds,
                             final float animationScale) {
        super(activity, R.layout.sg_layer_notification);
        this.position = position;
        this.url = url;
        this.content = content;
        this.eventPayload = eventPayload;
        this.baseUrl = baseUrl;
        this.displaySeconds = displaySeconds;
        this.animationScale = animationScale;

        contentWrapper = (ViewGroup) layerView.findViewById(R.id.rlContentWrapper);

        // The platform's status_bar_height dimension is looked up by name; when no such resource
        // exists the id is 0 and the top margin stays 0.
        final int statusBarHeight;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        } else {
            statusBarHeight = 0;
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentWrapper.getLayoutParams();

        //Set the top margin if there is a status bar
        layoutParams.topMargin = statusBarHeight;

        // rules depend on the ordinal of the presentation position
        switch (this.position.ordinal()) {
            // Ordinal 1 pins the wrapper to the top and 2 to the bottom, while 0, 3 and 4 only
            // centre it horizontally; any other ordinal adds no rule. The same ordinals select the
            // animation pairs in setUpAnimations.
            case 1:
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                break;
            case 2:
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                break;
            case 0:
            case 3:
            case 4:
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                break;
            default:
                break;
        }
        zzgn.logWarning(logTag, "setTopMarginAsStatusBarLength: " + layoutParams.topMargin);

        // The web view is shared through LayerManager by url. A view can have only one parent and
        // addView throws otherwise, so it is taken out of any previous parent before being added
        // here.
        webView = LayerManager.getInstance().getWebView(this.url);

        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }

        if (webView.getParent() == null) {
            contentWrapper.addView(webView);
        }
    }

    @Override
    public void onContentReady(final SGWebView webView) {
        // inAnimation stays null until setUpAnimations runs at the end of show(), so a
        // content-ready report arriving earlier is ignored and starts nothing.
        if (webView == null || inAnimation == null || enterAnimation == null) {
            return;
        }
        if (this.activity == null || this.activity.isFinishing()) {
            return;
        }

        ((JavascriptCallHelper) webView.getJavascriptCallHelper()).sendPageLoaded();
        ((JavascriptCallHelper) webView.getJavascriptCallHelper()).sendPageReady();
        ((EventCallDispatcher) webView.getEventCallHelper()).viewWillAppear(true, false);

        layerView.setVisibility(View.VISIBLE);

        // The wrapper plays the position-specific in animation while the whole layer fades in,
        // both with the duration set in setUpAnimations.
        contentWrapper.startAnimation(inAnimation);
        layerView.startAnimation(enterAnimation);

        // For example, displaySeconds 2.5 gives 2500 ms with a 2501 ms tick interval. A previous
        // timer is cancelled first, so a repeated ready report restarts the countdown instead of
        // adding a second one.
        boolean hasTimer = (displaySeconds > 0);
        if (hasTimer) {
            long timeoutMillis = (long) (displaySeconds * 1000);

            if (timeoutTimer != null) {
                timeoutTimer.cancel();
                timeoutTimer = null;
            }
            timeoutTimer = new DismissTimer(this, timeoutMillis, timeoutMillis + 1);
            timeoutTimer.start();
        }

        // The payload goes out after the page-loaded, page-ready and will-appear calls, and again
        // on every later content-ready report, since it is never cleared.
        if (eventPayload != null) {
            ((EventCallDispatcher) webView.getEventCallHelper()).dispatchEvent(eventPayload);
        }
    }

    @Override
    public void show() {
        super.show();

        // Unlike AlertLayer, a show during the in animation or on a finishing activity detaches
        // directly, so no exit animation plays.
        if (entering || activity.isFinishing()) {
            detach();
            return;
        }

        if (webView != null) {
            webView.addLifecycleListener(this);
            webView.setCloseViewListener(this);
        }

        // A url accepted by UrlHelper.isSgUrl goes through the current activity's page source
        // loader. Otherwise inline content is loaded under baseUrl when both are non-empty, or
        // else the url itself when it is non-empty; with neither, nothing is loaded.
        if (!UrlHelper.isSgUrl(url)) {
            if (
                !Preconditions2.isNotEmpty(content)
                ||
                !Preconditions2.isNotEmpty(baseUrl)
                ) {
                if (Preconditions2.isNotEmpty(url)) {
                    webView.loadUrl(url);
                }
            } else {
                zzgn.logWarning(logTag, "load site with baseUrl: '" + baseUrl + "' and content: '" + content + "'");
                // The content is loaded as UTF-8 HTML with baseUrl as the base for relative links,
                // and with no history url.
                webView.loadDataWithBaseURL(baseUrl, content, "text/html", "utf-8", null);
            }
        } else {
            ((PageSourceLoaderImpl) ActivityHolder.getActivity().getComponent().pageSourceLoader).loadSource(webView, url, false);
        }

        // Animations are prepared only after loading starts; onContentReady does nothing until
        // they exist.
        setUpAnimations();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // A dismiss while the out animation already runs, or on a finishing activity, skips the
        // animations and detaches immediately.
        if (this.exiting || this.activity.isFinishing()) {
            detach();
            return;
        }
        if (webView != null) {
            ((EventCallDispatcher) webView.getEventCallHelper()).viewWillDisappear(true, false);
        }
        if (contentWrapper != null) {
            zzgn.logWarning(logTag, "startAnimation/Exit");
            // This covers a dismiss that arrives before show() has prepared the animations.
            if (outAnimation == null) {
                setUpAnimations();
            }
            contentWrapper.startAnimation(outAnimation);
            // No listener is set on exitAnimation in this class; the outAnimation listener is what
            // sets exiting and finally detaches.
            layerView.startAnimation(exitAnimation);
        }
    }

    /** The banner's page closes itself: dismissed as by Back or its timer. */
    @Override
    public void onClose() {
        dismiss();
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    public void setUpAnimations() {
        zzgn.logWarning(logTag, "setUpAnimations");
        // Any scale above zero is used as it is; zero, negatives and the -1 default give 1.
        double animationScale = (this.animationScale > 0
                                 &&
                                 this.animationScale >= 0)
                                ? this.animationScale
                                : 1;
        // animations depend on the ordinal of the presentation position
        switch (position.ordinal()) {
            // Each ordinal picks an in/out pair that matches the top, bottom or centred placement
            // from the constructor; 0 and unlisted ordinals use the same fades as the base layer.
            case 1:
                inAnimation = AnimationUtils.loadAnimation(activity, R.anim.sg_pull_down_in);
                outAnimation = AnimationUtils.loadAnimation(activity, R.anim.sg_push_up_out);
                break;
            case 2:
                inAnimation = AnimationUtils.loadAnimation(activity, R.anim.sg_push_up_in);
                outAnimation = AnimationUtils.loadAnimation(activity, R.anim.sg_pull_down_out);
                break;
            case 3:
                inAnimation = AnimationUtils.loadAnimation(activity, R.anim.sg_slide_in_left);
                outAnimation = AnimationUtils.loadAnimation(activity, R.anim.sg_slide_out_right);
                break;
            case 4:
                inAnimation = AnimationUtils.loadAnimation(activity, R.anim.sg_pull_down_in);
                outAnimation = AnimationUtils.loadAnimation(activity, R.anim.sg_pull_down_out);
                break;
            case 0:
            default:
                inAnimation = AnimationUtils.loadAnimation(activity, R.anim.sg_fade_in);
                outAnimation = AnimationUtils.loadAnimation(activity, R.anim.sg_fade_out);
                break;
        }
        // Base 300 ms times the scale: 0.5 gives 150 ms, 2 gives 600 ms and the default gives 300
        // ms; the cast to long drops any fraction. The base fades get the same duration, so the
        // layer and its content animate together.
        long duration = (long) (300 * animationScale);
        zzgn.logWarning(logTag, "set animationDuration: " + duration);
        inAnimation.setDuration(duration);
        outAnimation.setDuration(duration);
        enterAnimation.setDuration(duration);
        exitAnimation.setDuration(duration);
        // Every call replaces the animations and their listeners. entering stays true until the
        // posted viewDidAppear has been sent.
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(final Animation animation) {

            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                zzgn.logWarning(logTag, "onAnimationEnd/Enter");
                // The work is posted to a Handler on the current thread's looper, so it runs after
                // the animation callback returns.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        ((EventCallDispatcher) webView.getEventCallHelper()).viewDidAppear(true, false);
                        entering = false;
                    }
                });
            }

            @Override
            public void onAnimationStart(final Animation animation) {
                zzgn.logWarning(logTag, "onAnimationStart/Enter");
                entering = true;
            }
        });
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(final Animation animation) {

            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                zzgn.logWarning(logTag, "onAnimationEnd/Exit");
                // The web view is told it disappeared first, then the layer is detached, and
                // exiting is cleared last.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (webView != null) {
                            ((EventCallDispatcher) webView.getEventCallHelper()).viewDidDisappear(true, false);
                        }
                        detach();
                        exiting = false;
                    }
                });
            }

            @Override
            public void onAnimationStart(final Animation animation) {
                exiting = true;
                zzgn.logWarning(logTag, "onAnimationStart/Exit");
            }
        });
    }

    @Override
    public void detach() {
        super.detach();

        zzgn.logWarning(logTag, "call dismissLayer()");
        // The web view leaves the wrapper right away, while the base class may queue the layer
        // view's removal, so the shared web view has no parent once this returns.
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        // the banner's page leaves the activity's registry and its events with it
        ActivityHolder.getActivity().getWebViewHelpers().registry.unregister(webView);
        // Cancelling here keeps a pending DismissTimer from calling dismiss on a detached layer.
        if (timeoutTimer != null) {
            zzgn.logWarning(logTag, "cancel timer");
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }
}
