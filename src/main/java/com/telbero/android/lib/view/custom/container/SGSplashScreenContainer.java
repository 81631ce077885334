package com.telbero.android.lib.view.custom.container;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import common.BundleUtil;
import com.client.core.activity.ActivityHolder;
import com.telbero.android.app23538.R;
import app.cache.model.CacheStore;
import app.cache.model.DataResponse;
import core.mobile.sdk.lib.url.UrlHelper;
import core.mobile.sdk.lib.view.listener.SgMainContentListener;
import app.webview.WebViewLookup;
import core.mobile.sdk.lib.view.web.event.call.EventCallDispatcher;
import core.mobile.sdk.lib.view.web.source.PageSourceLoaderImpl;
import app.splash.SplashHideTask;
import app.splash.SplashScaleTask;
import app.di.providers.Preconditions2;
import core.app.platform.modules.commands.VersionPatterns;

import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;

import java.lang.ref.SoftReference;

/**
 * contains a splashscreen image or the unified launch screen
 *
 */
public class SGSplashScreenContainer extends RelativeLayout implements VersionPatterns, SgMainContentListener {

    /**
     * Tag used for every log line written by this container.
     */
    public final String TAG = SGSplashScreenContainer.class.getSimpleName();

    /**
     * Set by initViews and initSplashScreen; the activity field stays null unless the context is
     * an SGActivityAbstract.
     */
    public Context context;
    public SGActivityAbstract activity;

    // should be visible at start
    public boolean visible = true;

    // splashscreen image view
    public int splashScreenImageId = -1;
    /**
     * Only assigned on the classic splash path; stays null when the unified launch screen is
     * inflated instead.
     */
    public ImageView splashImageView;

    // splashscreen
    public SGWebView splashWebView;
    /**
     * Captured in removeFromParent so that show() can re-attach the container to the same parent
     * later.
     */
    public ViewGroup parentContainer;
    /**
     * Taken from ActivityHolder in loadSplashScreen, so setSplashScreen must run after
     * loadSplashScreen.
     */
    public CacheStore splashScreenCache;

    // cached result of the unified launch screen check
    public Boolean unifiedLaunchScreenEnabled;

    /**
     * constructor
     *
     * @param context , context
     */
    public SGSplashScreenContainer(Context context) {
        // This constructor reads no XML attributes, so splashScreenImageId stays -1.
        super(context);

        initViews(context);
    }

    /**
     * constructor , is invoked by layout xml
     *
     * @param context , context
     */
    public SGSplashScreenContainer(Context context, AttributeSet attrs) {
        super(context, attrs);

        // get custom attrs from xml layout
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SGSplashScreenContainer);

        // After reading the image id the TypedArray is recycled, since it is a pooled resource
        // that must not be touched once recycled.
        if (typedArray != null) {
            splashScreenImageId = typedArray.getResourceId(R.styleable.SGSplashScreenContainer_nativeSplashScreenImageId, -1);
            typedArray.recycle();
        }

        initViews(context);
    }

    /**
     * constructor in case of defStyle attribute is present
     *
     * @param context  , context
     * @param attrs    , attrs
     * @param defStyle , defStyle
     */
    public SGSplashScreenContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // get custom attrs from xml layout
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SGSplashScreenContainer, defStyle, 0);

        // The same attribute is read here as in the two-argument constructor, but the default
        // style is also applied.
        if (typedArray != null) {
            splashScreenImageId = typedArray.getResourceId(R.styleable.SGSplashScreenContainer_nativeSplashScreenImageId, -1);
            typedArray.recycle();
        }

        // Views are inflated only after the image id has been read, because the classic path
        // depends on that id.
        initViews(context);

    }

    /**
     * initialize custom view
     *
     * @param context , context
     */
    public void initViews(Context context) {

        this.context = context;

        if (context instanceof SGActivityAbstract) {
            this.activity = ((SGActivityAbstract) context);
        }

        // Exactly one layout is inflated into this container, either the unified launch screen or
        // the classic splash image, never both.
        if (isUnifiedLaunchScreenAvailable()) {
            View.inflate(context, getUnifiedLaunchScreenLayout(), this);
            showUnifiedLaunchScreen();
        } else {
            initSplashScreen(context);
        }
    }


    /**
     * @param context
     */
    protected void initSplashScreen(Context context) {

        // A null context leaves the container empty, with no image view inflated.
        if (context == null) {
            return;
        }

        zzgn.logWarning(TAG, "call initSplashScreen");

        this.context = context;

        if (context instanceof SGActivityAbstract) {
            this.activity = ((SGActivityAbstract) context);
        }

        // set up view structure
        View.inflate(this.context, R.layout.sg_splashscreen_container, this);

        // Any later call to fitSplashImage relies on this lookup succeeding.
        splashImageView = (ImageView) findViewById(R.id.ivSplashScreen);
        splashImageView.setVisibility(View.VISIBLE);

        // post SplashHideTask into the view's message queue
        splashImageView.post(new SplashHideTask(this));
    }

    /*
     * show container on screen
     */
    public void show() {

        if (visible) {
            if (parentContainer != null && this.getParent() == null) {
                parentContainer.addView(this);
            }
            this.setVisibility(View.VISIBLE);
        }
    }

    /*
     * unified launch screen
     */
    public boolean isUnifiedLaunchScreenAvailable() {

        // The check runs once and its result is cached, so later changes to resources or
        // configuration do not alter it.
        if (unifiedLaunchScreenEnabled == null) {
            // The unified screen counts as present only if the first numbered layer id resolves,
            // meaning getIdentifier returns a nonzero id.
            int layoutId = getNumberedId(getLayerName(R.layout.sg_unified_launch_screen), 1);

            unifiedLaunchScreenEnabled = (layoutId != 0);
        }

        return unifiedLaunchScreenEnabled;
    }

    /*
     * add splash webview into container
     */
    public void loadSplashScreen() {

        // get the splash webview
        final WebViewLookup factory = ActivityHolder.getActivity().getWebViewManager().registry;
        // The web view is added to this container before it is configured, which means each call
        // adds it again.
        splashWebView = factory.getWebView("splashScreen", null);

        addView(splashWebView);

        // hide scrollbar
        splashWebView.setVerticalScrollBarEnabled(false);
        splashWebView.setHorizontalScrollBarEnabled(false);
        // make webview visible
        splashWebView.setVisibility(View.VISIBLE, false);

        splashScreenCache = ActivityHolder.instance.cacheStore;

        // register this container at the splash webview
        unregisterWebView();

        // restore splashscreen source from cache
        String splashScreenSource = null;
        // The cached splash content is stored in the response's cacheKey field under the
        // "splashScreenSource" key, as written by setSplashScreen.
        final DataResponse splashScreenResponse = splashScreenCache.findResponse("splashScreenSource", null);

        // If nothing is cached, the web view is made transparent so the native splash image
        // underneath stays visible.
        if (splashScreenResponse != null) {

            splashScreenSource = splashScreenResponse.cacheKey;
        }

        // if splashscreen cache is filled then render it
        if (splashScreenSource != null) {
            // The activity field must be non-null here because cached content is loaded through
            // the activity's content loader.
            zzgn.logWarning(TAG, "checkCacheForSplashScreenContent/SplashScreen is coming from cache.");

            ((PageSourceLoaderImpl) activity.getWebViewManager().pageSourceLoader).loadSource(splashWebView, splashScreenSource, false);
        } else {
            zzgn.logWarning(TAG, "SplashScreen not found in cache. Default splashscreen will be used.");
            // if splashscreen is not loaded , set background transparent for app splashscreen to be visible
            splashWebView.setBackgroundColor(Color.TRANSPARENT);
        }

    }

    /*
     * hide the splashscreen container
     */
    public void hide() {

        // dispatch show event to the splash webview
        dispatchShowEvent();

        // leave splashscreen
        visible = false;
        // fade out
        hideAfterDelay(this, 1);
    }

    /*
     * this will dispatch a show event
     */
    public void dispatchShowEvent() {

        ((EventCallDispatcher) splashWebView.getEventCallHelper()).sendShowEvent();
    }

    /*
     * enable splashscreen for showing again
     */
    public void enable() {
        // enable for show
        visible = true;

        // show container
        show();
    }

    /*
     * remove container from parent
     */
    public void removeFromParent() {

        // View removal is posted to the UI thread because this may be reached from a timer or
        // animation callback.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The parent is stored before removal so that enable() and show() can add the view
                // back to it.
                parentContainer = (ViewGroup) SGSplashScreenContainer.this.getParent();

                if (parentContainer != null) {
                    parentContainer.removeView(SGSplashScreenContainer.this);
                    parentContainer.invalidate();
                }
            }
        });
    }

    /*
     * register this container as listener of the splash webview
     */
    public void unregisterWebView() {
        // Despite the method name, this adds the container as a listener so that
        // onWebViewContentReady fires for the splash web view.
        if (splashWebView != null) {
            splashWebView.addLifecycleListener(this);
        }
    }

    /*
     * release splashwebview reference
     */
    public void releaseWebView() {

        // The listener is detached, the view cleaned up and its registry entry dropped, but the
        // splashWebView field is not cleared.
        if (splashWebView != null) {

            splashWebView.removeLifecycleListener(this);
            splashWebView.release();

            // The splash web view is taken out of the registry owned by the current activity's web
            // view manager.
            ActivityHolder.getActivity().getWebViewManager().registry.unregister(splashWebView);
        }
    }

    /*
     * fit splashscreen image exactly in screen - may make it bigger
     */
    public void fitSplashImage() {

        // Screen size comes from the default display, which includes the system bars.
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;

        Rect rectgle = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
        // The top of the visible display frame is used as the status bar height.
        int statusBarHeight = rectgle.top;
        int contentViewTop = window.findViewById(android.R.id.content).getTop();
        // Anything between the status bar and the content view is treated as the title bar height.
        int titleBarHeight = contentViewTop - statusBarHeight;

        zzgn.logWarning(TAG, "statusBar/height= " + statusBarHeight +
                " , titleBar/height = " + titleBarHeight);

        // fit bitmap to screen height
        float sgToolbarHeight = screenHeight - statusBarHeight - titleBarHeight;

        // With FIT_XY the image view stretches the bitmap, which setCroppedBitmap has already
        // sized and cropped to the area.
        splashImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // crop bitmap in setCroppedBitmap()
        setCroppedBitmap(screenWidth,
                (int) sgToolbarHeight,
                splashScreenImageId,
                splashImageView,
                false);
    }

    /*
     * handle splashscreen image on configuration change
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Image sizing is redone after a configuration change, since rotation alters the available
        // width and height.
        super.onConfigurationChanged(newConfig);

        if (!isUnifiedLaunchScreenAvailable()) {
            fitSplashImage();
        } else {
            showUnifiedLaunchScreen();
        }

    }

    /*
     * sets the splash screen content from a snippet
     *
     * @param SGWebView webView
     * @param String snippet
     *
     */
    public void setSplashScreen(SGWebView webView, String snippet) {

        // if there is a snippet available, then show it.
        if (Preconditions2.isNotEmpty(snippet)) {

            // register this container at the splash webview before adding content
            unregisterWebView();

            // Storing the snippet lets loadSplashScreen replay it on the next start, with the
            // snippet itself used as the cache key value.
            DataResponse response = new DataResponse(snippet, 0L);

            splashScreenCache.insertResponse("splashScreenSource", response);

            // A URL goes through the content loader, while anything else is passed directly to
            // loadUrl.
            if (UrlHelper.isSgUrl(snippet)) {

                ((PageSourceLoaderImpl) activity.getWebViewManager().pageSourceLoader).loadSource(splashWebView, snippet, false);
            } else {

                splashWebView.loadUrl(snippet);
            }

            // show container
            show();
        }
    }

    /*
     * set cropped bitmap into target imageview
     */
    public void setCroppedBitmap(
            int sgToolbarWidth, int sgToolbarHeight, int drawableResourceId, ImageView targetImageView, boolean doNotCrop) {

        // avoid pixel density
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding without density scaling keeps the bitmap at the resource's raw pixel size, so
        // the ratios below use real pixels.
        options.inScaled = false;
        options.inSampleSize = 1;

        // original image
        SoftReference<Bitmap> originalBitmap = new SoftReference<Bitmap>(
                (BitmapFactory.decodeResource(getResources(), drawableResourceId, options)));

        // The bitmaps are held through SoftReference, so get() could in principle return null
        // under memory pressure.
        float bitmapWidth = originalBitmap.get().getWidth();
        float bitmapHeight = originalBitmap.get().getHeight();

        // Scaling follows the tighter axis so the bitmap covers the target area. For example, a
        // 1000x2000 bitmap into 1080x1920 has ratios 0.5 < 0.5625, so the scale is 1080/1000 =
        // 1.08, giving 1080x2160.
        float ratioBitmap = bitmapWidth / bitmapHeight;
        float ratioToolbar = (float) sgToolbarWidth / (float) sgToolbarHeight;

        float scaleToFit = 0;

        // get correct ratio
        if (ratioBitmap > ratioToolbar) {
            // scale from height
            scaleToFit = (float) sgToolbarHeight / bitmapHeight;
        } else {
            // scale from width
            scaleToFit = (float) sgToolbarWidth / bitmapWidth;
        }

        SoftReference<Bitmap> resizedBitmap =
                new SoftReference<Bitmap>(Bitmap.createScaledBitmap(originalBitmap.get(),
                                Math.round(bitmapWidth * scaleToFit),
                                Math.round(bitmapHeight * scaleToFit),
                                true
                        )
                );

        // check if we want crop the bitmap in its center after scaling -
        // otherwise set this bitmap
        if (!doNotCrop) {

            // crop if needed
            int widthOverlap = resizedBitmap.get().getWidth() - sgToolbarWidth;
            // Only extra width is cropped, evenly from both sides, and any overflow in height is
            // kept.
            if (widthOverlap > 0) {

                // The overlap is divided as an integer, so an odd overlap loses one pixel. For
                // example, an overlap of 5 gives 2, and the result becomes 2 pixels narrower than
                // the target.
                float halfWidthOverlap = widthOverlap / 2;

                resizedBitmap =
                        new SoftReference<Bitmap>(
                                Bitmap.createBitmap(resizedBitmap.get(),
                                        Math.round(halfWidthOverlap),
                                        0,
                                        resizedBitmap.get().getWidth() - Math.round(halfWidthOverlap * 2),
                                        resizedBitmap.get().getHeight())
                        );
            }
        }

        // When doNotCrop is true, the bitmap is scaled but keeps whatever overflow it has.
        targetImageView.setImageBitmap(resizedBitmap.get());
    }

    /*
     * set fitted bitmap into target imageview
     */
    public void setFittedBitmap(
            int sgToolbarWidth, int sgToolbarHeight, int drawableResourceId, ImageView targetImageView) {

        // avoid pixel density
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Density scaling is turned off, as in setCroppedBitmap.
        options.inScaled = false;
        options.inSampleSize = 1;

        // original image
        SoftReference<Bitmap> originalBitmap = new SoftReference<Bitmap>(
                (BitmapFactory.decodeResource(getResources(), drawableResourceId, options)));

        // The scale is the smaller of the two image-to-target ratios. For example, a 2000x1000
        // bitmap into 1000x800 gives min(2.0, 1.25) = 1.25, so the result is 1600x800.
        float bitmapWidth = originalBitmap.get().getWidth();
        float bitmapHeight = originalBitmap.get().getHeight();

        // detect the scale factor gor height/width
        float scale = Math.min(bitmapWidth / sgToolbarWidth, bitmapHeight / sgToolbarHeight);

        int targetWidth, targetHeight;

        // in case the bitmap is bigger than the target
        if (scale > 1) {

            // reduce size - divide by scale
            targetWidth = Math.round(bitmapWidth / scale);
            // Dividing by a scale above 1 shrinks the bitmap until one side matches the target.
            targetHeight = Math.round(bitmapHeight / scale);

        } else {

            // otherwise enlarge - divide by scale
            targetWidth = Math.round(bitmapWidth / scale);
            // Dividing by a scale of at most 1 grows the bitmap until one side matches the target.
            targetHeight = Math.round(bitmapHeight / scale);
        }

        SoftReference<Bitmap> resizedBitmap =
                new SoftReference<Bitmap>(Bitmap.createScaledBitmap(originalBitmap.get(),
                                targetWidth,
                                targetHeight,
                                true
                        )
                );

        targetImageView.setImageBitmap(resizedBitmap.get());

    }

    /*
     * set unified launch screen into all frames
     */
    @SuppressWarnings("deprecation")
    public final void showUnifiedLaunchScreen() {

        // The tablet layout uses its own layer id prefix and its own drawable name prefix.
        int unifiedLaunchScreenLayoutId = getUnifiedLaunchScreenLayout();
        String imageViewConatinerId = getLayerName(unifiedLaunchScreenLayoutId);

        String imageName = "sg_unified_launch_screen";
        if (unifiedLaunchScreenLayoutId == R.layout.sg_unified_launch_screen_tablet) {
            imageName = "sg_unified_launch_screen_tablet";
        }

        // look up numbered drawables and set them into their image views
        int drawableResourceId = 0;

        // max 10 images are expected 1-10
        for (int index = 1; index < 11; index++) {

            // Drawables are looked up by name with a suffix of 1 to 10, and any missing index is
            // skipped.
            drawableResourceId = this.context.getResources().getIdentifier(
                    "@drawable/" + imageName + (index),
                    null,
                    this.context.getPackageName());

            if (drawableResourceId == 0) {
                continue;
            }

            // image view
            final ImageView imageViewContainer =
                    (ImageView) findViewById(getNumberedId(imageViewConatinerId, index));

            // A drawable with no matching numbered image view in the inflated layout is ignored.
            if (imageViewContainer == null) {
                continue;
            }

            // set splash images on post to get width
            final int resource = drawableResourceId;
            // Scaling is posted so that it runs after layout, when the image view has a width.
            imageViewContainer.post(new SplashScaleTask(this, imageViewContainer, resource));
        }

    }

    /*
     * get resource id of the view with index
     */
    public final int getNumberedId(String preIndexedId, int numberedId) {

        // Ids are resolved in the package named by zzgn.packageName, which is not necessarily this context's
        // package. A result of 0 means no such id exists.
        return getResources().getIdentifier(
                BundleUtil.concat(preIndexedId, String.valueOf(numberedId)),
                "id",
                zzgn.packageName);
    }

    /*
     * get the correct container id
     */
    public final String getLayerName(int layoutId) {
        // Only the tablet layout maps to the tablet layer prefix, and every other id gets the
        // default prefix.
        if (layoutId == R.layout.sg_unified_launch_screen_tablet) {
            return "UnifiedLaunchScreenTabletLayer";
        }

        return "UnifiedLaunchScreenLayer";
    }

    /*
     * get launch screen layout
     */
    private int getUnifiedLaunchScreenLayout() {

        // load tablet layout when needed
        if (zzgn.tablet) {

            // load correct layout for screen size
            int layoutId = getNumberedId(getLayerName(
                    R.layout.sg_unified_launch_screen_tablet), 1);

            // The tablet layout is used only when zzgn.tablet is set and a tablet layer id actually
            // exists; otherwise the phone layout is the fallback.
            if (layoutId != 0) {
                return R.layout.sg_unified_launch_screen_tablet;
            }
        }

        return R.layout.sg_unified_launch_screen;
    }

    /******************************************************************************
     * listener
     ******************************************************************************/
    /*
     * fade out the view after a delay
     */
    public void hideAfterDelay(final View view, int waitTime) {

        // The activity field must be non-null before this check, and nothing happens once the
        // activity is finishing.
        if (view == null || activity.isFinishing()) {
            return;
        }

        // fade out animation
        if (waitTime > 0) {
            // The tick interval is longer than the total duration, so no tick fires and only
            // onFinish runs after waitTime milliseconds.
            new CountDownTimer(waitTime, (waitTime + 1)) {

                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {

                    fadeOutAndRemove((View) view);
                }
            }.start();

        } else {

            // fade out animation
            fadeOutAndRemove((View) view);
        }
    }

    /*
     * do fadeOut animation to remove content frame
     */
    public void fadeOutAndRemove(final View view) {

        // The animation is skipped if the activity is gone, which leaves the view visible.
        if (view == null || activity == null || activity.isFinishing()) {
            return;
        }

        // fade out animation
        Animation loadAnimation = AnimationUtils.loadAnimation(activity, R.anim.sg_fade_out);
        // The duration is fixed at 300 ms, replacing whatever duration the animation resource
        // defines.
        loadAnimation.setDuration(300L);
        loadAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

                // Fading out the image view reports the web splash as showing, while fading out
                // the whole container reports it as hiding. Both paths require splashWebView to be
                // non-null.
                if (view == SGSplashScreenContainer.this.splashImageView) {

                    // onWillShow (splashscreen will appear)
                    ((EventCallDispatcher)
                            SGSplashScreenContainer.this.splashWebView.getEventCallHelper()).viewWillAppear(true, false);

                } else if (view == SGSplashScreenContainer.this) {

                    // onWillHide (splashscreen will disappear)
                    ((EventCallDispatcher)
                            SGSplashScreenContainer.this.splashWebView.getEventCallHelper()).viewWillDisappear(true, false);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is hidden before the events are dispatched, so listeners already see
                // the final state.
                view.setVisibility(View.GONE);

                if (view == SGSplashScreenContainer.this.splashImageView) {

                    // onDidShow (splashscreen did appear)
                    ((EventCallDispatcher)
                            SGSplashScreenContainer.this.splashWebView.getEventCallHelper()).viewDidAppear(true, false);

                } else if (view == SGSplashScreenContainer.this) {

                    // onDidHide (splashscreen did disappear)
                    ((EventCallDispatcher)
                            SGSplashScreenContainer.this.splashWebView.getEventCallHelper()).viewDidDisappear(true, false);

                    // remove from parent
                    removeFromParent();
                }

                // The web view is released after either kind of fade, so the splash web view is
                // not kept past its first fade.
                releaseWebView();
            }
        });

        view.startAnimation(loadAnimation);
    }

    @Override
    public void onContentReady(SGWebView webView) {

        // Content-ready callbacks are ignored once the activity is finishing or after hide() has
        // cleared the visible flag.
        if (activity == null || activity.isFinishing() || webView == null) {
            return;
        }

        if (webView == splashWebView && visible) {

            // request focus for the splash webview
            splashWebView.requestFocus();
            // update view
            splashWebView.setVisibility(View.GONE);
            // Setting GONE and then VISIBLE forces a fresh layout and redraw of the web view after
            // its content arrives.
            splashWebView.setVisibility(View.VISIBLE);
        }
    }

}
