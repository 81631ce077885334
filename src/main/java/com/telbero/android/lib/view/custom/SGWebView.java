/*
 * Custom WebView that sets itself up in initialize, which creates the script, event and navigation
 * helpers and the view and chrome clients, and then tracks page loading so the page script
 * receives its context and any buffered events. Loading content is gated: the first
 * loadDataWithBaseURL call runs at once, and later calls are stored until onContentReady, which
 * also reads the page background colour and notifies lifecycle listeners. onLibDefinedChanged
 * drives this path: it flushes buffered events when the flag is true and treats the content as
 * ready when it is false. Size changes arrive as density-independent values and are scaled, then
 * copied to the layout params of both the view and its parent. release unregisters the view,
 * detaches it and schedules its destruction.
 */
package com.telbero.android.lib.view.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Canvas;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import common.BundleUtil;
import com.client.core.activity.ActivityHolder;
import core.mobile.sdk.common.monitor.event.ResourceMonitorEvent;
import app.notification.NotificationUtils;
import core.mobile.sdk.common.webview.ResourceEventType;
import core.mobile.sdk.common.webview.WebViewStateListener;
import core.mobile.sdk.lib.event.BufferedEvent;
import core.mobile.sdk.lib.url.UrlHelper;
import core.mobile.sdk.lib.ui.page.content.background.BackgroundColorHandler;
import app.di.providers.Preconditions2;
import core.app.platform.modules.commands.VersionPatterns;
import core.mobile.sdk.lib.view.listener.CloseViewListener;
import core.mobile.sdk.lib.view.listener.SgCommandListener;
import core.mobile.sdk.lib.view.listener.SgMainContentListener;
import analytics.util.MetricsUtils;
import event.EventBusImpl;
import core.mobile.sdk.lib.view.web.WebViewFactory;
import core.mobile.sdk.lib.view.web.client.SgWebChromeClient;
import core.mobile.sdk.lib.view.web.client.SgWebViewClient;
import core.mobile.sdk.lib.view.web.download.SgDownloadListener;
import core.mobile.sdk.lib.view.web.event.call.EventCallDispatcher;
import core.mobile.sdk.lib.view.web.event.call.EventCallHelper;
import core.mobile.sdk.lib.view.web.navigation.NavigationHelper;
import core.mobile.sdk.lib.view.web.script.JavascriptCallContract;
import core.mobile.sdk.lib.view.web.script.JavascriptCallHelper;
import core.mobile.sdk.lib.view.web.script.ScriptResultCallback;
import core.mobile.sdk.lib.view.web.script.WebViewHost;
import core.mobile.sdk.lib.view.web.script.layout.MainContentMarginListener;
import core.mobile.sdk.lib.view.web.script.layout.WebViewHeightListener;
import core.mobile.sdk.lib.view.web.source.PageSourceLoaderImpl;

import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.lib.controller.webview.SGJavascriptInterface;
import com.telbero.android.lib.view.SGActivityAbstract;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint(value={"NewApi"})
public class SGWebView
extends WebView
implements VersionPatterns,
WebViewStateListener,
WebViewHost {
    // Static counter shared by every instance; the two- and three-argument constructors take its
    // current value as uniqueId and then increment it, so ids start at 1. The one-argument
    // constructor gets its id by delegating.
    public static int instanceCounter = 1;
    public boolean cached;
    public MainContentMarginListener mainContentMarginListener;
    public boolean isDeAllocated = false;
    public SGJavascriptInterface javascriptInterface;
    public String mSource;
    public String identifier;
    public String webViewType;
    public String pageIdentifier;
    public String baseUrl;
    public String logTag = this.getClass().getSimpleName();
    public CloseViewListener closeViewListener;
    public int canvasHeight;
    public boolean hasCanvasHeight = false;
    public JavascriptCallContract javascriptCallHelper;
    // Set by the first loadDataWithBaseURL call; from then on, loads are deferred until isReady is
    // true.
    public boolean hasLoadedData = false;
    // Set by onContentReady after pending data has been loaded; this class never clears it.
    public boolean isReady = false;
    // Together with the next four fields, this holds only the most recent deferred load; a second
    // deferred call overwrites all five.
    public String pendingData = null;
    public String pendingMimeType = null;
    public String pendingEncoding = null;
    public String pendingHistoryUrl = null;
    public String pendingBaseUrl = null;
    public WebViewHeightListener webViewHeightListener;
    public SGActivityAbstract activity;
    // Captured once at construction, so the size setters never see a later density change.
    public int pixelDensity = NotificationUtils.densityDpi;
    public String navigationStackTarget = null;
    // Stays -1 until setWebViewHeight applies a height.
    public int webViewHeight = -1;
    public int webViewWidth;
    // One-shot listener registered by setVisibility(int, true). On the next layout pass it reports
    // did-appear or did-disappear for the current visibility (0 visible, 4 invisible, 8 gone) and
    // then removes itself.
    public final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener(){

        @Override
        public void onGlobalLayout() {
            if (SGWebView.this.getVisibility() == 0) {
                ((EventCallHelper) SGWebView.this.eventCallHelper).viewDidAppear(false, false);
            } else if (SGWebView.this.getVisibility() == 8 || SGWebView.this.getVisibility() == 4) {
                ((EventCallHelper) SGWebView.this.eventCallHelper).viewDidDisappear(false, false);
            }
            SGWebView.this.removeGlobalLayoutListener();
        }
    };
    public ArrayList<SgMainContentListener> lifecycleListeners = new ArrayList();
    public ArrayList<SgCommandListener> contentListeners = new ArrayList();
    public BackgroundColorListener backgroundColorListener;
    public long uniqueId;
    // Null until setLibIsDefined is called; flushEventBuffer reads it as a boolean.
    public Boolean libIsDefined = null;
    public SgWebViewClient webViewClient;
    public SgWebChromeClient webChromeClient;
    public EventCallDispatcher eventCallHelper;
    public NavigationHelper navigationHelper;
    // Makes the finished-loading event post at most once per instance; nothing in this class
    // resets it.
    public boolean loadingFinishedNotified;

    public SGWebView(Context context) {
        // The delegated constructor already assigns the id and the transparent background.
        this(context, null);
        this.setDefaultBackgroundColor();
    }

    public SGWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        if (!this.isInEditMode()) {
            // Mode 2 is OVER_SCROLL_NEVER; it is not applied in the layout editor preview.
            this.setOverScrollMode(2);
        }
        this.uniqueId = instanceCounter++;
        this.setDefaultBackgroundColor();
    }

    public SGWebView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        if (!this.isInEditMode()) {
            this.setOverScrollMode(2);
        }
        this.uniqueId = instanceCounter++;
        this.setDefaultBackgroundColor();
    }

    // The listener lists are guarded by this object's monitor, so adds, removes, clears and
    // dispatch loops never interleave; null listeners are ignored.
    public synchronized void addContentListener(SgCommandListener sgCommandListener) {
        if (sgCommandListener != null) {
            this.contentListeners.add(sgCommandListener);
        }
    }

    public synchronized void addLifecycleListener(SgMainContentListener sgMainContentListener) {
        if (sgMainContentListener != null) {
            this.lifecycleListeners.add(sgMainContentListener);
        }
    }

    @Override
    public boolean canGoBack() {
        // Requires initialize to have created the navigation helper. The count covers the whole
        // back-forward list, including entries after the current one.
        NavigationHelper navigationHelper = this.navigationHelper;
        WebBackForwardList list = navigationHelper.webView.copyBackForwardList();
        int currentIndex;
        int validPageCounter;
        if (list != null) {
            currentIndex = list.getCurrentIndex();
            validPageCounter = 0;
            // Only history entries with a real page count as valid
            for (int index = 0; index < list.getSize(); index++) {
                WebHistoryItem itemAtIndex = list.getItemAtIndex(index);
                if (itemAtIndex != null && itemAtIndex.getUrl() != null
                        && !itemAtIndex.getUrl().equalsIgnoreCase("about:blank")) {
                    validPageCounter++;
                }
            }
        } else {
            currentIndex = 0;
            validPageCounter = 0;
        }
        zzgn.logWarning(navigationHelper.logTag, "canGoBack with validPageCounter: " + validPageCounter + " and currentIndex: " + currentIndex);
        // Example: history [about:blank, A] at index 1 has one valid page and returns false, so
        // the blank start page is never a back target; [A, B] at index 1 returns true.
        return validPageCounter > 1 && currentIndex > 0;
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        super.clearCache(includeDiskFiles);
    }

    public synchronized void clearContentListeners() {
        this.contentListeners.clear();
    }

    public synchronized void clearLifecycleListeners() {
        this.lifecycleListeners.clear();
    }

    public void closeView() {
        // Throws if no listener has been set through setCloseViewListener.
        this.closeViewListener.onClose();
    }

    // Forwards a page start to every content listener in the order they were added.
    public synchronized void dispatchContentEvent(String url, boolean executeDefault, boolean replaceHistory) {
        for (SgCommandListener sgCommandListener : this.contentListeners) {
            sgCommandListener.onPageStarted(url, executeDefault, replaceHistory);
        }
    }

    // Forwards the progress value to each content listener's onProgressChanged.
    public synchronized void dispatchContentZoom(float progress) {
        for (SgCommandListener sgCommandListener : this.contentListeners) {
            sgCommandListener.onProgressChanged(progress);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Once setCanvasHeight has run, all drawing is shifted down by canvasHeight pixels; the
        // flag is never cleared, so removing the shift takes a later height of 0.
        if (this.hasCanvasHeight) {
            canvas.translate(0.0f, (float)this.canvasHeight);
        }
        super.draw(canvas);
    }

    // Sends the page context and all buffered events to the page once the library is defined
    public void flushEventBuffer() {
        // Nothing is sent and buffered events stay queued until the defined flag is true.
        if (this.libIsDefined) {
            EventCallHelper helper = (EventCallHelper) this.eventCallHelper;
            helper.loading = false;
            String type = helper.webView.getWebViewType();
            // content and menuBar count as page views, and backgroundMenu and navigationBar as
            // menu views; any other type sends an empty pageContext array.
            boolean isContent = type.equalsIgnoreCase("content");
            boolean isPageView = isContent || type.equalsIgnoreCase("menuBar");
            boolean isMenuView = type.equalsIgnoreCase("backgroundMenu") || type.equalsIgnoreCase("navigationBar");
            JSONArray pageContexts = new JSONArray();
            JSONObject pageContext = new JSONObject();
            if (isMenuView || isPageView) {
                boolean isCached = helper.webView.getCached();
                String pageId = helper.webView.getPageIdentifier();
                String pageBaseUrl = helper.webView.getBaseUrl();
                try {
                    pageContext.put("type", type);
                    pageContext.put("cached", isCached);
                    // Example: pageIdentifier "home" becomes "sgapi:home", while "sgapi:home" or a
                    // null id is sent unchanged.
                    pageContext.put("src",
                            pageId != null && !pageId.contains("sgapi") ? "sgapi:" + pageId
                            : pageId);
                    pageContext.put("baseUrl", pageBaseUrl);
                    // Only menu views carry their identifier, and only content views carry the
                    // navigation stack target as "tab"; blank values are left out.
                    if (isMenuView) {
                        String viewIdentifier = helper.webView.getIdentifier();
                        if (viewIdentifier != null && viewIdentifier.trim().length() > 0) {
                            pageContext.put("identifier", viewIdentifier);
                        }
                    }
                    if (isContent) {
                        String stackTarget = helper.webView.getNavigationStackTarget();
                        if (stackTarget != null && stackTarget.trim().length() > 0) {
                            pageContext.put("tab", stackTarget);
                        }
                    }
                    pageContexts.put(pageContext);
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }
            // pageContext is sent before the buffered events, so the page has its context when
            // they run.
            helper.callEvent("pageContext", pageContexts);
            StringBuilder builder = new StringBuilder();
            for (BufferedEvent bufferedEvent : helper.bufferedEvents) {
                zzgn.logDebug(helper.logTag,
                        "Execute buffered event on -> " + helper.webView.getWebViewIdentifier() + " ->"
                        + bufferedEvent.eventName + "____" + bufferedEvent.parameters, true);
                // All buffered events are joined into one script, each call ending in a semicolon,
                // so a single script run replays them in their original order.
                builder.append(NotificationUtils.buildEventCall(bufferedEvent.eventName, bufferedEvent.parameters) + ";");
            }
            // The buffer is emptied before the script runs, so events added later start a new
            // batch.
            helper.bufferedEvents.clear();
            String script = builder.toString();
            if (script.trim().length() > 0) {
                helper.runScript(script);
            }
        }
    }

    public String getBaseUrl() {
        return this.baseUrl;
    }

    public boolean getCached() {
        return this.cached;
    }

    @Override
    public long getEntryId() {
        return this.uniqueId;
    }

    public EventCallDispatcher getEventCallHelper() {
        return this.eventCallHelper;
    }

    public String getIdentifier() {
        return this.identifier;
    }

    public JavascriptCallContract getJavascriptCallHelper() {
        return this.javascriptCallHelper;
    }

    public Boolean getLibIsDefined() {
        return this.libIsDefined;
    }

    // Uses the current index rather than the list size, so forward entries are not counted.
    // Example: index 2 gives 3, and any result below 1, including a missing list, is reported as
    // 1.
    public int getNativeHistorySize() {
        WebBackForwardList list = this.navigationHelper.webView.copyBackForwardList();
        int size;
        if (list != null) {
            size = list.getCurrentIndex() + 1;
        } else {
            size = 0;
        }
        return size < 1 ? 1 : size;
    }

    public String getNavigationStackTarget() {
        return this.navigationStackTarget;
    }

    public String getPageIdentifier() {
        return this.pageIdentifier;
    }

    public long getUniqueId() {
        return this.uniqueId;
    }

    public String getUniqueIdAsString() {
        return String.valueOf(this.uniqueId);
    }

    // Example: id 3 with source "index.html" gives "3/index.html".
    public String getWebViewIdentifier() {
        return String.valueOf(this.uniqueId) + "/" + this.mSource;
    }

    public String getWebViewType() {
        return this.webViewType;
    }

    public String getmSrc() {
        return this.mSource;
    }

    @Override
    public void goBack() {
        NavigationHelper navigationHelper = this.navigationHelper;
        WebBackForwardList list = navigationHelper.webView.copyBackForwardList();
        if (list != null) {
            WebHistoryItem itemAtIndex = list.getItemAtIndex(list.getCurrentIndex());
            if (itemAtIndex != null) {
                String url = itemAtIndex.getUrl();
                // A blank page is skipped by going back one extra step
                if (url.equalsIgnoreCase("about:blank")) {
                    BundleUtil.logConcat("goBack jump url: ", url, navigationHelper.logTag);
                    super.goBack();
                } else {
                    BundleUtil.logConcat("goBack not jump url: ", url, navigationHelper.logTag);
                }
            }
        }
        // This step runs in every case, so a blank current entry means two steps back in total;
        // with no list it still steps back once.
        super.goBack();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initialize(String webViewType, String source) {
        // Must be called before the view is used, since it creates the helpers and clients that
        // most other methods cast and call.
        this.activity = ActivityHolder.getActivity();
        this.setSource(source);
        this.setWebViewType(webViewType);
        // canGoBack, goBack, loadUrl, flushEventBuffer and onContentReady all depend on these
        // three helpers.
        this.javascriptCallHelper = new JavascriptCallHelper(this, this);
        this.eventCallHelper = new EventCallHelper(this);
        this.navigationHelper = new NavigationHelper(this);
        this.setLayerType();
        WebSettings webSettings = this.getSettings();
        webSettings.setAllowFileAccess(true);
        // The global ignoreCache switch turns off app cache and database storage and forces
        // network loads; otherwise the default cache policy applies.
        if (zzgn.ignoreCache) {
            zzgn.logDebug(this.logTag, "Cache is ignored. Webview '" + source + "' will load resources from network.", true);
            webSettings.setAppCacheEnabled(false);
            webSettings.setDatabaseEnabled(false);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            webSettings.setAppCacheEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        // Pages loaded from file URLs cannot read other files or other origins, while plain file
        // access stays on.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // Fixing text zoom at 100 percent keeps page layout independent of the system font scale.
        webSettings.setTextZoom(100);
        // Compatibility mode lets a secure page load some insecure content as the platform
        // decides.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // The platform's default user agent is stored globally before it is replaced, then passed
        // to the factory's builder together with the app name, version and code base.
        String defaultUserAgent = zzgn.userAgent = webSettings.getUserAgentString();
        String appName = zzgn.appName;
        String appVersion = zzgn.versionName;
        String codeBase = zzgn.codeBase;
        WebViewFactory webViewFactory = ActivityHolder.getActivity().getSettings().webViewFactory;
        webSettings.setUserAgentString(webViewFactory.userAgentBuilder.buildUserAgent(defaultUserAgent, "25.0", appName, appVersion, codeBase));
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // Remote debugging of the web contents is on only for debuggable app builds.
        WebView.setWebContentsDebuggingEnabled((this.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webSettings.setDomStorageEnabled(true);
        // Both clients and the download listener get their helper objects from the factory held by
        // the current activity's settings.
        this.webViewClient = new SgWebViewClient(this, webViewFactory.clientHelper, webViewFactory.eventHelper, webViewFactory.fileHelper, webViewFactory.bridgeHelper, webViewFactory.commandHandlerHelper);
        this.setWebViewClient(this.webViewClient);
        this.webChromeClient = new SgWebChromeClient(webViewFactory.context, this, webViewFactory.commandHandlerHelper, webViewFactory.chromeHelper, webViewFactory.fileChooserHelper, webViewFactory.eventHelper);
        this.setWebChromeClient(this.webChromeClient);
        this.javascriptInterface = new SGJavascriptInterface(this, webViewFactory.bridgeHelper);
        // Exposes the JavaScript interface to page scripts under the global name
        // SGJavascriptBridge.
        this.addJavascriptInterface(this.javascriptInterface, "SGJavascriptBridge");
        this.setDownloadListener(new SgDownloadListener(webViewFactory.commandHandlerHelper, webViewFactory.fileHelper));
    }

    public boolean isDeAllocated() {
        return this.isDeAllocated;
    }

    // The first load runs at once; later loads wait until the content is ready
    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (!this.hasLoadedData) {
            this.loadDataInternal(baseUrl, data, mimeType, encoding, historyUrl);
            this.hasLoadedData = true;
        } else if (this.isReady) {
            this.loadDataInternal(baseUrl, data, mimeType, encoding, historyUrl);
        } else {
            // loadPendingData runs this stored load later, from onContentReady.
            this.pendingBaseUrl = baseUrl;
            this.pendingData = data;
            this.pendingMimeType = mimeType;
            this.pendingEncoding = encoding;
            this.pendingHistoryUrl = historyUrl;
        }
    }

    @Override
    public void loadUrl(String url) {
        ((EventCallHelper) this.eventCallHelper).loading = true;
        this.notifyLoadingStarted();
        super.loadUrl(url);
    }

    @Override
    public void onBackgroundColorChanged(String color) {
        BackgroundColorListener backgroundColorListener = this.backgroundColorListener;
        // Colour updates are ignored until a listener is set; the listener must be a
        // BackgroundColorHandler.
        if (backgroundColorListener != null) {
            ((BackgroundColorHandler) backgroundColorListener).applyColor(color);
        }
    }

    @Override
    public void onCommand(String result) {
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onHeightChanged(int height) {
        this.setWebViewHeight(height);
    }

    @Override
    public void onLibDefinedChanged(boolean defined) {
        // The flag is stored before flushing because flushEventBuffer reads it. With false,
        // nothing is flushed and the content is treated as ready at once.
        this.setLibIsDefined(defined);
        this.flushEventBuffer();
        if (this.mainContentMarginListener != null) {
            this.mainContentMarginListener.setWebViewMargins();
        }
        if (!defined) {
            this.onContentReady();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void onNavigationEvent(String src, String previewSource, String title, JSONObject navigationBarParams, JSONObject params, boolean cached) {
    }

    public synchronized void onContentReady() {
        // Order matters: pending data loads before isReady is set, so it goes straight through
        // loadDataInternal, and any load after this call also runs at once.
        this.notifyLoadingFinished();
        this.loadPendingData();
        this.isReady = true;
        JavascriptCallHelper callHelper = (JavascriptCallHelper) this.getJavascriptCallHelper();
        // The html element's background colour is read by script and handed to
        // ScriptResultCallback; on a destroyed view the script is only logged as skipped.
        if (!callHelper.webView.isDeAllocated()) {
            callHelper.webView.evaluateJavascript("window.getComputedStyle(document.getElementsByTagName('html')[0])['background-color']",
                    new ScriptResultCallback(callHelper));
        } else {
            zzgn.logWarning(callHelper.logTag,
                    "WebView is destroyed. Cannot execute following js: window.getComputedStyle(document.getElementsByTagName('html')[0])['background-color']",
                    true);
        }
        // Lifecycle listeners are told last, after loading has been reported finished and pending
        // data has been started.
        for (SgMainContentListener sgMainContentListener : this.lifecycleListeners){
            sgMainContentListener.onContentReady(this);
        }
    }

    // Forwards a page finish to every content listener.
    public synchronized void notifyContentChanged(String url) {
        for (SgCommandListener sgCommandListener : this.contentListeners) {
            sgCommandListener.onPageFinished(url);
        }
    }

    public void onVisibilityChanged(boolean bl) {
    }

    @Override
    public void onWidthChanged(int width) {
        this.setWebViewWidth(width);
    }

    public void refreshContent() {
        // There are three cases. An invalid source is only logged. An sg URL drops its cached page
        // by path and reloads through the page source loader. Any other source reloads the current
        // URL, or the source itself when the current URL is missing or about:blank.
        if (!Preconditions2.isValid(this.mSource)) {
            zzgn.logVerbose(this.logTag, "refreshActualContent / can not refresh page, sgCommand is not valid.");
            return;
        }
        if (UrlHelper.isSgUrl(this.mSource)) {
            String pagePath = UrlHelper.extractPath(this.mSource);
            ActivityHolder.instance.cacheStore.removePage(pagePath);
            ((PageSourceLoaderImpl) this.activity.getSettings().pageSourceLoader).loadSource(this, this.mSource, true);
            return;
        }
        if (this.getUrl() != null && !this.getUrl().equalsIgnoreCase("about:blank")) {
            this.loadUrl(this.getUrl());
            return;
        }
        this.loadUrl(this.mSource);
    }

    public void release() {
        ((EventBusImpl) zzgn.eventBus).bus.post(new ResourceMonitorEvent(this, ResourceEventType.WEBVIEW_FINISHED_LOADING));
        ActivityHolder.getActivity().getSettings().registry.unregister(this);
        this.clearLifecycleListeners();
        this.clearContentListeners();
        this.removeGlobalLayoutListener();
        // Removal is posted to the UI thread because changes to the view hierarchy must happen
        // there.
        this.activity.runOnUiThread(new Runnable(){

            @Override
            public void run() {
                if (SGWebView.this.getParent() != null && SGWebView.this.getParent() instanceof ViewGroup) {
                    ((ViewGroup)SGWebView.this.getParent()).removeView((View)SGWebView.this);
                    SGWebView.this.removeAllViews();
                }
            }
        });
        // Marks the view as deallocated and destroys it after three seconds
        new CountDownTimer(3000, 3001){

            @Override
            public void onFinish() {
                // isDeAllocated is set before destroy, so loadDataInternal and the
                // background-colour query stop touching the view from then on.
                SGWebView.this.isDeAllocated = true;
                SGWebView.this.destroy();
            }

            @Override
            public void onTick(long millisUntilFinished) {
            }
        }.start();
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public void setCanvasHeight(int canvasHeight) {
        // Any value, including 0, switches on the draw translation.
        this.canvasHeight = canvasHeight;
        this.hasCanvasHeight = true;
    }

    public void setCloseViewListener(CloseViewListener closeViewListener) {
        this.closeViewListener = closeViewListener;
    }

    public void setDefaultBackgroundColor() {
        // Colour 0 is fully transparent.
        this.setBackgroundColor(0);
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setLayerType() {
        // Layer type 0 means none.
        this.setLayerType(0);
    }

    public void setLayerType(int layerType) {
        // Types 0 and 1 fall through to the shared branch, which logs "none" or "software" and
        // applies the type. Type 2 applies hardware. Any other value is only logged, so for
        // example 5 leaves the current layer type.
        switch (layerType) {
            default: {
                zzgn.logVerbose(this.logTag, "setLayerType() for sgWebView with id: '" + String.valueOf(this.getUniqueId()) + "' is not given...");
                return;
            }
            case 2: {
                zzgn.logWarning(this.logTag, "setLayerType() for sgWebView with id: '" + String.valueOf(this.getUniqueId()) + "' to hardware...");
                this.setLayerType(layerType, null);
                return;
            }
            case 1: 
            case 0: 
        }
        zzgn.logWarning(this.logTag, "setLayerType() for sgWebView with id: '" + String.valueOf(this.getUniqueId()) + "' to " + (layerType == 1 ? "software" : "none") + "...");
        this.setLayerType(layerType, null);
    }

    public void setLibIsDefined(Boolean libIsDefined) {
        // Only stores the flag; flushing happens in onLibDefinedChanged.
        zzgn.logWarning(this.logTag, "setLibIsDefined: " + libIsDefined);
        this.libIsDefined = libIsDefined;
    }

    public void setNavigationBarParams(String title, JSONObject params) {
    }

    public void setNavigationStackTarget(String navigationStackTarget) {
        this.navigationStackTarget = navigationStackTarget;
    }

    public void setPageIdentifier(String pageIdentifier) {
        this.pageIdentifier = pageIdentifier;
    }

    public void setSgMainContentMarginListener(MainContentMarginListener mainContentMarginListener) {
        this.mainContentMarginListener = mainContentMarginListener;
    }

    public void setSgWebViewHeightListener(WebViewHeightListener webViewHeightListener) {
        this.webViewHeightListener = webViewHeightListener;
    }

    public void setSource(String source) {
        this.mSource = source;
    }

    public void setTransparentBackgroundColor() {
        this.setBackgroundColor(0);
    }

    @Deprecated
    public void setViewProperties(Map<String, Object> map) {
        for (String key : map.keySet()) {
            // Only the backgroundMenuWidth key is acted on; its value must be a Double, which is
            // truncated to int and applied as the width.
            if (!key.equals("backgroundMenuWidth")) continue;
            this.setWebViewWidth((int)((Double)map.get(key)).doubleValue());
            int statusBarHeight = 0;
            // The status bar height is looked up as a platform dimension, with 0 used if the
            // resource is absent. It is then converted to dp and sent as the top margin.
            int statusBarHeightId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (statusBarHeightId > 0) {
                statusBarHeight = this.getResources().getDimensionPixelSize(statusBarHeightId);
            }
            int statusBarHeightDp = MetricsUtils.pxToDp((float)statusBarHeight, (float)this.pixelDensity);
            ((EventCallHelper) this.eventCallHelper).sendMargins(0, statusBarHeightDp, 0, 0);
        }
    }

    public void setVisibility(int visibility, boolean setVisibilityAll) {
        // The one-shot layout listener is registered before visibility changes, so will-appear or
        // will-disappear fires now and the matching did event fires after the next layout. Without
        // the flag, only the visibility is set.
        if (setVisibilityAll) {
            this.addGlobalLayoutListener();
            this.requestFocus();
            if (visibility == 0) {
                ((EventCallHelper) this.eventCallHelper).viewWillAppear(true, false);
            } else if (visibility == 8 || visibility == 4) {
                ((EventCallHelper) this.eventCallHelper).viewWillDisappear(true, false);
            }
            super.setVisibility(visibility);
            return;
        }
        super.setVisibility(visibility);
    }

    public void setWebViewBackgroundColorListener(BackgroundColorListener backgroundColorListener) {
        this.backgroundColorListener = backgroundColorListener;
    }

    public void setWebViewHeight(int height) {
        try {
            // The incoming height is density-independent; the height listener gets that raw value,
            // while the layout params get the scaled one.
            int heightPx = MetricsUtils.scaleForDensity(height, this.pixelDensity);
            zzgn.logDebug(this.logTag, "newHeight in density pixel:" + height);
            if (heightPx >= 0) {
                zzgn.logWarning(this.logTag, "call notifyContainerForReceivedHeight with height: " + height);
                if (this.webViewHeightListener != null) {
                    this.webViewHeightListener.onHeightChanged(height);
                }
                this.updateMargins();
                this.webViewHeight = heightPx;
                zzgn.logDebug(this.logTag, "=> set new webView height: " + this.webViewHeight);
                // Unlike width, height is applied on every call even when unchanged, and it is
                // copied to the parent's layout params too.
                this.getLayoutParams().height = this.webViewHeight;
                this.requestLayout();
                ViewGroup viewGroup = (ViewGroup)this.getParent();
                if (viewGroup != null) {
                    viewGroup.getLayoutParams().height = this.webViewHeight;
                    viewGroup.requestLayout();
                }
            } else {
                zzgn.logVerbose(this.logTag, "newHeight is invalid < 0");
            }
        }
        catch (RuntimeException runtimeException) {
            // A view with no layout params yet, or a parent that is not a ViewGroup, raises a
            // RuntimeException that is logged and ignored.
            runtimeException.printStackTrace();
            zzgn.logVerbose(this.logTag, "error setting new webView height: " + runtimeException.getMessage());
        }
    }

    public void setWebViewType(String webViewType) {
        this.webViewType = webViewType;
    }

    public void setWebViewWidth(int width) {
        try {
            zzgn.logDebug(this.logTag, "newWidth in absolute pixel:" + width);
            width = MetricsUtils.scaleForDensity(width, this.pixelDensity);
            zzgn.logDebug(this.logTag, "newWidth in density pixel:" + width);
            if (width >= 0) {
                // The width is applied only when it differs from the stored value, which starts at
                // 0, so a scaled 0 is never applied.
                if (width != this.webViewWidth) {
                    this.webViewWidth = width;
                    zzgn.logDebug(this.logTag, "=> set new webView width: " + this.webViewWidth);
                    this.getLayoutParams().width = this.webViewWidth;
                    this.requestLayout();
                    ViewGroup viewGroup = (ViewGroup)this.getParent();
                    if (viewGroup != null) {
                        viewGroup.getLayoutParams().width = this.webViewWidth;
                        viewGroup.requestLayout();
                    }
                }
            } else {
                zzgn.logVerbose(this.logTag, "newWidth is invalid < 0");
            }
        }
        catch (RuntimeException runtimeException) {
            runtimeException.printStackTrace();
            zzgn.logVerbose(this.logTag, "error setting new webView width: " + runtimeException.getMessage());
        }
    }

    // Removing a listener that was never added does nothing; null is ignored.
    public synchronized void removeLifecycleListener(SgMainContentListener sgMainContentListener) {
        if (sgMainContentListener != null) {
            this.lifecycleListeners.remove(sgMainContentListener);
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Focus changes from a nested WebView are dropped here and not passed up the parent chain.
        if (focused instanceof WebView) {
            return;
        }
        super.requestChildFocus(child, focused);
    }

    public void addGlobalLayoutListener() {
        ViewTreeObserver viewTreeObserver = this.getViewTreeObserver();
        // The observer must still be alive to take listeners; both add and remove check this.
        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(this.globalLayoutListener);
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    public final void loadDataInternal(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        // On a deallocated view the load is skipped, but the helper is still marked as loading.
        if (!this.isDeAllocated) {
            zzgn.logWarning(this.logTag, "loadDataWithBaseURL baseUrl: " + baseUrl + ", and historyUrl: " + historyUrl);
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        } else {
            zzgn.logVerbose(this.logTag, "loadDataWithBaseURL/webview is mIsDeAllocated, can not load content with baseUrl: " + baseUrl);
        }
        ((EventCallHelper) this.eventCallHelper).loading = true;
    }

    public final void loadPendingData() {
        // Base URL, data, MIME type and encoding must all be set, while the history URL may be
        // null. If any of the four is missing, nothing loads and the stored fields are kept.
        if (!(this.pendingBaseUrl == null || this.pendingData == null || this.pendingMimeType == null || this.pendingEncoding == null)) {
            zzgn.logDebug(this.logTag, "load saved stuff: " + this.pendingBaseUrl);
            this.loadDataInternal(this.pendingBaseUrl, this.pendingData, this.pendingMimeType, this.pendingEncoding, this.pendingHistoryUrl);
            this.pendingBaseUrl = null;
            this.pendingData = null;
            this.pendingMimeType = null;
            this.pendingEncoding = null;
            this.pendingHistoryUrl = null;
        }
    }

    public void notifyLoadingFinished() {
        if (!this.loadingFinishedNotified) {
            ((EventBusImpl) zzgn.eventBus).bus.post(new ResourceMonitorEvent(this, ResourceEventType.WEBVIEW_FINISHED_LOADING));
            this.loadingFinishedNotified = true;
        }
    }

    public void notifyLoadingStarted() {
        ((EventBusImpl) zzgn.eventBus).bus.post(new ResourceMonitorEvent(this, ResourceEventType.WEBVIEW_STARTED_LOADING));
    }

    public void removeGlobalLayoutListener() {
        ViewTreeObserver viewTreeObserver = this.getViewTreeObserver();
        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnGlobalLayoutListener(this.globalLayoutListener);
        }
    }

    public final void updateMargins() {
        // Does nothing until a margin listener has been set.
        if (this.mainContentMarginListener != null) {
            this.mainContentMarginListener.setWebViewMargins();
        }
    }

}
