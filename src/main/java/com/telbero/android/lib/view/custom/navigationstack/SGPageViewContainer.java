/*
 * Hosts one navigation-stack page: a main web view inside a swipe-to-refresh layout, plus an
 * optional preview web view laid over it while the page loads. loadArguments fills the page
 * settings from a Bundle, and onBeforeShow then registers and loads the main web view and attaches
 * the preview. The web view's callbacks (onPageStarted, onProgressChanged, onPageFinished,
 * onContentReady) drive the stack's lifecycle events and the navigation bar's progress.
 * onContentReady fades the preview out and ends a pull-to-refresh. onRelease sets released, after
 * which margin and load callbacks only log.
 */
package com.telbero.android.lib.view.custom.navigationstack;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.notification.NotificationUtils;
import com.app.android.lib.R;
import app.pages.PageContainerHolder;
import core.mobile.sdk.lib.view.listener.SgCommandListener;
import core.mobile.sdk.lib.view.listener.SgMainContentListener;
import app.navigation.NavigationStack;
import analytics.util.MetricsUtils;
import app.webview.Dispatcher;
import app.webview.WebViewLookup;
import core.mobile.sdk.lib.url.UrlHelper;
import core.mobile.sdk.lib.view.web.event.call.EventCallDispatcher;
import core.mobile.sdk.lib.view.web.script.JavascriptCallHelper;
import com.app.android.lib.controller.webview.javascript.JavascriptResultCallback;
import core.mobile.sdk.lib.view.web.source.PageSourceLoader;
import core.mobile.sdk.lib.view.web.source.PageSourceLoaderImpl;
import app.webview.pool.PreviewViewProvider;
import app.webview.pool.ViewProvider;
import com.app.android.lib.view.animation.listener.FadeOutAnimationListener;

import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.view.custom.container.SGSwipeToRefreshContainer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page container in a navigation stack: hosts the main web view inside a swipe-to-refresh layout
 * and, while a page loads, can overlay a preview web view taken from the view provider. After
 * onRelease has set released, most callbacks only log.
 */
public class SGPageViewContainer extends SGMainViewContainer implements SgMainContentListener, SgCommandListener {
    /**
     * Log tag passed to every logging call in this class.
     */
    public String tag = SGPageViewContainer.class.getSimpleName();
    public ViewProvider viewProvider;
    /**
     * Key the preview web view is looked up by in the view provider; read from the "previewSrc"
     * bundle entry.
     */
    public String previewSource;
    public JSONObject previewParams;
    public SGWebView previewWebView;
    /**
     * When true, onBeforeShow turns on zoom controls and treats the content as ready at once, and
     * page start, progress and finish are reported to the navigation bar.
     */
    public boolean emulateBrowser;
    /**
     * Stays false until the first onContentReady for the content view. Afterwards, later page
     * starts and loads count as reappearances and fire viewWillAppear and viewDidAppear.
     */
    public boolean pageLoaded = false;
    /**
     * Passed in as a Dispatcher, but onBeforeShow casts it to WebViewLookup, so the instance must
     * implement both.
     */
    public Dispatcher webViewRegistry;
    public SGSwipeToRefreshContainer swipeRefreshContainer;
    public PageSourceLoader pageSourceLoader;
    public PageContainerHolder pageContainerHolder;
    public Activity activity;

    /**
     * The context must be an Activity, or the cast below throws ClassCastException. Field
     * initializers such as refreshListener have already run when initViews is reached, so the
     * listener it installs is non-null.
     */
    public SGPageViewContainer(Context context, ViewProvider viewProvider, Dispatcher dispatcher, PageSourceLoader pageSourceLoader, PageContainerHolder pageContainerHolder) {
        super(context);
        this.activity = (Activity) context;
        this.viewProvider = viewProvider;
        this.webViewRegistry = dispatcher;
        this.pageSourceLoader = pageSourceLoader;
        this.pageContainerHolder = pageContainerHolder;
        initViews(context);
    }

    public final void initViews(Context context) {
        this.context = context;
        // With a non-null root, inflate attaches the layout to this container and returns the
        // root, so placeholderView is this container itself.
        placeholderView = inflate(this.context, R.layout.sg_page_view_container, this);
        swipeRefreshContainer = placeholderView.findViewById(R.id.swipeToRefreshContainer);
        // The refresh spinner colours come from the swipeRefreshColors array resource.
        swipeRefreshContainer.setColorSchemeColors(this.context.getResources().getIntArray(R.array.swipeRefreshColors));
        swipeRefreshContainer.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshContainer.setClipChildren(false);
        swipeRefreshContainer.setOnRefreshListener(refreshListener);
        // The layout's wvPage view must be an SGMainWebView, or this cast throws.
        mainWebView = (SGMainWebView) findViewById(R.id.wvPage);
        mainWebView.requestFocus(View.FOCUS_DOWN);
    }

    public SGPageViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SGPageViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    @Override
    public void loadArguments(Bundle bundle) {
        super.loadArguments(bundle);
        if (bundle != null) {
            // Null when the key is absent; onBeforeShow then skips the preview and logs a warning.
            previewSource = bundle.getString("previewSrc");
            try {
                // Each value is parsed in its own try, so a value that fails to parse keeps its
                // previous value without affecting the other.
                previewParams = new JSONObject(bundle.getString("previewParams", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // As with previewParams, a missing key yields the default "", which is not valid
                // JSON, so parsing throws and navigationBarParams keeps its previous value.
                navigationBarParams = new JSONObject(bundle.getString("navigationBarParams", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            navigationBarTitle = bundle.getString("title");
            emulateBrowser = bundle.getBoolean("emulateBrowser", false);
        }
    }

    @Override
    public void onBeforeShow() {
        ((WebViewLookup) webViewRegistry).registerWebView(mainWebView, "content", this.pageSource);
        mainWebView.setNavigationStackTarget(((NavigationStack) navigationStack).target);
        mainWebView.setZoomControlsEnabled(emulateBrowser);
        mainWebView.setSgMainContentMarginListener(this);
        mainWebView.setMainContentCommandListener(this);
        mainWebView.setCloseViewListener(this);
        mainWebView.addLifecycleListener((SgMainContentListener) this);
        mainWebView.addContentListener((SgCommandListener) this);
        zzgn.logDebug(tag,  "openPage src: '" + this.pageSource + "' emulateBrowser: '" + emulateBrowser + "'", true);
        PageSourceLoaderImpl loader = (PageSourceLoaderImpl) pageSourceLoader;
        // SG URLs go through the page source loader, other URLs load directly, and a null source
        // loads about:blank so the view never stays empty.
        if (this.pageSource != null) {
            if (UrlHelper.isSgUrl(this.pageSource)) {
                loader.loadSource(mainWebView, this.pageSource, false);
            } else {
                mainWebView.loadUrl(this.pageSource);
            }
        } else {
            zzgn.logVerbose(loader.tag, "Given pageSource is null. Loading blank page.");
            mainWebView.loadUrl("about:blank");
        }
        // Plain browser pages have no script to signal readiness, so the content is treated as
        // ready as soon as loading has been started.
        if (emulateBrowser) {
            onContentReady(mainWebView);
        }
        // The preview is attached only while the stack is visible; otherwise only the main view is
        // shown.
        if (((NavigationStack) navigationStack).visible) {
            SGWebView foundPreview;
            if (previewSource != null) {
                foundPreview = ((PreviewViewProvider) viewProvider).getPreviewWebView(previewSource);
            } else {
                zzgn.logWarning(tag, "Cannot find preview view. Given preview source is null.", true);
                foundPreview = null;
            }
            if (foundPreview != null) {
                previewWebView = foundPreview;
                boolean cached = mainWebView.getCached();
                // When previewParams is set, this is the same object, so the "cached" key is also
                // written into the stored previewParams.
                JSONObject params = previewParams;
                if (params == null) {
                    params = new JSONObject();
                }
                JSONObject viewParams = null;
                try {
                    params.put("cached", cached);
                    viewParams = params;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ((EventCallDispatcher) previewWebView.getEventCallHelper()).sendViewParams(viewParams);
                // A view can have only one parent, and addView throws IllegalStateException
                // otherwise, so the pooled preview is first detached from any earlier container.
                final ViewParent parent = previewWebView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(previewWebView);
                }
                ((FrameLayout) placeholderView).addView(previewWebView);
                previewWebView.setVisibility(View.VISIBLE);
            } else {
                zzgn.logWarning(tag, "PreviewWebView is null. Cannot get for source: " + previewSource, true);
            }
        } else {
            zzgn.logWarning(tag, "Navigation stack is not visible.Do not add preview view", true);
        }
    }

    /**
     * The header height comes from the stack's navigation bar and the footer height from the page
     * holder's footer container. Either is 0 when its container is absent.
     */
    @Override
    public void setWebViewMargins() {
        if (!released) {
            int footerHeight = 0;
            int headerHeight = 0;
            if (pageContainerHolder.footerContainer != null) {
                footerHeight = pageContainerHolder.footerContainer.getContainerHeight();
            }
            if (((NavigationStack) navigationStack).stackContainer.getNavigationBarContainer() != null) {
                headerHeight = ((NavigationStack) navigationStack).stackContainer.getNavigationBarContainer().getContainerHeight();
            } else {
                zzgn.logError(((NavigationStack) navigationStack).tag, "NavigationBar is null for stack: " + ((NavigationStack) navigationStack).target, true);
            }
            // The preview gets both margins whenever it exists, whatever state the main view's
            // script is in.
            if (previewWebView != null) {
                applyMargins(previewWebView, 0, headerHeight, 0, footerHeight);
            }
            // Three cases. Null means the page has not yet answered the lib check, so nothing is
            // applied now. True sends margins to the page and shifts its canvas. False offsets the
            // whole refresh layout by the scaled header height instead.
            Boolean libIsDefined = mainWebView.getLibIsDefined();
            if (libIsDefined != null) {
                int height = MetricsUtils.scaleForDensity(headerHeight, NotificationUtils.densityDpi);
                if (libIsDefined) {
                    setCanvasPaddingForRefreshLayout(height);
                    applyMargins(mainWebView, 0, headerHeight, 0, footerHeight);
                } else {
                    setRefreshLayoutMargins(height);
                }
            } else {
                zzgn.logVerbose(tag, "IsLibDefined js call not responded yet for page: " + pageSource);
            }
        } else {
            zzgn.logWarning(tag, "Cannot set view margins for page: " + pageSource + " Page resources are already released.", true);
        }
    }

    /**
     * Margins are not set as Android layout params; they go to the page's content through the web
     * view's event call helper.
     */
    public final void applyMargins(SGWebView webView, int left, int top, int right, int bottom) {
        ((EventCallDispatcher) webView.getEventCallHelper()).sendMargins(left, top, right, bottom);
    }

    @Override
    public void onContentReady(SGWebView sgWebView) {
        if (!released) {
            zzgn.logInfo(tag, "onLoad for source: " + this.pageSource);
            // Animating or changing views for a finishing Activity is skipped, and only an error
            // is logged.
            if (activity != null && !activity.isFinishing()) {
                if (sgWebView.getWebViewType().equalsIgnoreCase("content")) {
                    // True here means the preview is still showing over the page, so it is faded
                    // out instead of making the main view visible directly.
                    if (isContentLoaded()) {
                        if (!activity.isFinishing()) {
                            Animation fadeOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.sg_fade_out);
                            fadeOutAnimation.setAnimationListener(new FadeOutAnimationListener(this));
                            previewWebView.startAnimation(fadeOutAnimation);
                        }
                    } else {
                        zzgn.logWarning(tag, "Present main web view for page: " + this.pageSource);
                        if (mainWebView != null) {
                            mainWebView.setVisibility(View.VISIBLE);
                        }
                    }
                    // After a pull-to-refresh, viewDidAppear fires and the spinner stops. On the
                    // first load (pageLoaded false, not refreshing) no viewDidAppear is sent from
                    // here.
                    if (swipeRefreshContainer.isRefreshing()) {
                        super.viewDidAppear(false, false);
                        swipeRefreshContainer.setRefreshing(false);
                        zzgn.logDebug(tag, "onLoad/refreshPage is finished.", true);
                    } else if (pageLoaded) {
                        super.viewDidAppear(false, false);
                    }
                    pageLoaded = true;
                }
            } else {
                zzgn.logError(tag, "Problem occurred onLoad for page: " + this.pageSource + " Activity is null or finishing.", true);
            }
        } else {
            zzgn.logVerbose(tag, "OnLoad for source: " + this.pageSource + " failed. Container resources are already released.");
        }
    }

    /**
     * Reports whether the preview overlay is attached and visible, not whether the main page has
     * finished loading.
     */
    public boolean isContentLoaded() {
        return previewWebView != null && previewWebView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onPageStarted(String url, boolean executeDefault, boolean replaceHistory) {
        zzgn.logDebug(tag, "Call onPageStarted for url: " + url);
        // Evaluated as (container present and refreshing) or pageLoaded, so a reload or later
        // navigation sends viewWillAppear but the very first load does not.
        if (swipeRefreshContainer != null && swipeRefreshContainer.isRefreshing() || pageLoaded) {
            super.viewWillAppear(false, false);
        }
        if (emulateBrowser && navigationStack != null) {
            NavigationStack stack = (NavigationStack) navigationStack;
            if (stack.hasNavigationBar()) {
                stack.stackContainer.getNavigationBarContainer().beginPageProgress();
            }
            ((NavigationStack) navigationStack).updatePageProgressInfo(null, url, executeDefault, replaceHistory, getMainWebViewNativeHistorySize());
            zzgn.logDebug(tag, "Inform navigation bar onPageStarted for url: " + url, true);
        }
    }

    @Override
    public void forwardNavigation(String src, String previewParams, String viewTitle, JSONObject navigationBarParams, JSONObject params, boolean cached) {
        ((NavigationStack) navigationStack).forwardNavigation(this, src, previewParams, viewTitle,
                navigationBarParams, params, cached);
    }

    @Override
    public void onProgressChanged(float newProgress) {
        // Progress is forwarded only in browser emulation and only when the stack has a navigation
        // bar.
        if (emulateBrowser && navigationStack != null) {
            NavigationStack stack = (NavigationStack) navigationStack;
            if (stack.hasNavigationBar()) {
                stack.stackContainer.getNavigationBarContainer().updatePageProgress(newProgress);
            }
        }
    }

    @Override
    public void onPageFinished(String url) {
        if (mainWebView != null) {
            // Ask the page whether pull-to-refresh is disallowed
            JavascriptCallHelper javascriptCallHelper = (JavascriptCallHelper) mainWebView.getJavascriptCallHelper();
            if (!javascriptCallHelper.webView.isDeAllocated()) {
                // Reads the page's data-disallow-pull-to-refresh attribute on the html element;
                // the asynchronous result goes to JavascriptResultCallback.
                javascriptCallHelper.webView.evaluateJavascript("document.getElementsByTagName('html')[0].getAttribute('data-disallow-pull-to-refresh')",
                        new JavascriptResultCallback(javascriptCallHelper));
            } else {
                zzgn.logWarning(javascriptCallHelper.logTag,
                        "WebView is destroyed. Cannot execute following js: document.getElementsByTagName('html')[0].getAttribute('data-disallow-pull-to-refresh')",
                        true);
            }
        }
        if (url != null) {
            zzgn.logDebug(tag, "Call onPageFinished for url: " + url);
            if (emulateBrowser && navigationStack != null) {
                if (mainWebView != null) {
                    String title = mainWebView.getTitle();
                    zzgn.logWarning(tag, "updatePageProgressInfo with siteTitle: '" + title + "' and url: '" + url + "'");
                    if (url.startsWith("https")) {
                        ((NavigationStack) navigationStack).updatePageProgressInfo(title, url, true, true, getMainWebViewNativeHistorySize());
                    } else {
                        ((NavigationStack) navigationStack).updatePageProgressInfo(title, url, false, false, getMainWebViewNativeHistorySize());
                    }
                }
                NavigationStack stack = (NavigationStack) navigationStack;
                if (stack.hasNavigationBar()) {
                    stack.stackContainer.getNavigationBarContainer().endPageProgress();
                }
            }
        } else {
            zzgn.logWarning(tag, "OnPageFinished called with null", true);
        }
    }

    /**
     * Shows the spinner and asks the main view to refresh. onContentReady sees isRefreshing, sends
     * viewDidAppear and stops the spinner.
     */
    public SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (swipeRefreshContainer != null) {
                swipeRefreshContainer.setRefreshing(true);
            }
            mainWebView.refreshContent();
        }
    };

    @Override
    public void setRefreshEnabled(boolean enabled) {
        // onRelease nulls the container, so after release this does nothing.
        if (swipeRefreshContainer != null) {
            swipeRefreshContainer.setEnabled(enabled);
        }
    }

    @Override
    public boolean skipsLifecycleEvents() {
        return false;
    }

    @Override
    public void onRelease() {
        // Idempotent: a second call only logs. Setting released first makes margin and load
        // callbacks that arrive during or after release bail out.
        if (!released) {
            released = true;
            zzgn.logDebug(tag, "Call force release view resources for source: " + this.pageSource);
            if (mainWebView != null) {
                mainWebView.release();
            }
            // The preview receives viewDidDisappear only if it is still visible, meaning it was
            // never faded out.
            if (previewWebView != null && previewWebView.getVisibility() == View.VISIBLE) {
                ((EventCallDispatcher) previewWebView.getEventCallHelper()).viewDidDisappear(true, false);
            }
            // Nulled after release, which is why the refresh listener and setRefreshEnabled check
            // this field for null.
            swipeRefreshContainer = null;
            placeholderView = null;
        } else {
            zzgn.logDebug(tag, "Container resources are already released for source: " + this.pageSource);
        }
    }

    /**
     * The web view canvas is shifted by minus the scaled header height and the refresh container
     * by plus the same amount. A height of 150 gives -150 and 150, so the two cancel and the
     * spinner starts below the header.
     */
    private void setCanvasPaddingForRefreshLayout(int height) {
        mainWebView.setCanvasHeight(-1 * height);
        swipeRefreshContainer.setCanvasHeight(height);
        swipeRefreshContainer.invalidate();
    }

    private void setRefreshLayoutMargins(int height) {
        // Assumes the parent is a FrameLayout; other layout params would throw ClassCastException.
        // Params not yet assigned leave the margin unchanged.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) swipeRefreshContainer.getLayoutParams();
        if (params != null) {
            params.topMargin = height;
            swipeRefreshContainer.setLayoutParams(params);
        }
    }
}
