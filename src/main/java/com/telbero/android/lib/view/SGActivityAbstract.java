/*
 * Base of the host activity. setupHost builds everything in one pass. It publishes the activity in
 * ActivityHolder, builds the ParentComponent graph, inflates the host layout, stacks the page view
 * under a bottom menu bar, and creates the drawer, scanner, intro slider, push, deep-link, sign-in
 * and payment helpers. It then opens the start page and either replays a cached boot app or sends
 * appStart. Lifecycle callbacks are forwarded to the LifecycleRegistry taken from the component,
 * and they do nothing extra while that registry is still null.
 */
package com.telbero.android.lib.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import android.util.SparseArray;

import androidx.appcompat.app.AppCompatActivity;

import androidx.fragment.app.Fragment;

import app.di.providers.UiModule;
import appconfig.callback.AppConfigCallback;
import appconfig.dialog.AppConfigDialogFragment;
import appconfig.ui.ManualAppConfigFragment;
import com.client.core.base.DaggerAppComponent;
import dagger.android.AndroidInjector;
import dagger.android.support.HasSupportFragmentInjector;
import app.introslider.IntroSliderPresenter;
import app.layer.impl.BackgroundMenu;
import app.manager.LayerManager;
import app.permission.controller.AppPermissionController;
import app.scanner.ui.ScannerPresenter;
import client.shop.sdk.lib.presentation.backgroundmenu.drawer.presenter.DrawerLayoutPresenterImpl;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.gson.Gson;
import com.telbero.android.lib.view.custom.backgroundmenu.drawer.SGDrawerLayout;
import com.telbero.android.lib.view.custom.backgroundmenu.drawer.SGDrawerView;
import com.telbero.android.lib.view.custom.layer.SGInterjectionOverlay;
import com.telbero.android.shopgateintroslider.IntroSlider;

import app.di.component.AppComponent2;
import app.di.component.ParentComponent;
import app.navigation.NavigationStack;
import app.pages.PageContainerHolder;

import com.client.core.activity.ActivityHolder;
import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.app23538.R;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.view.custom.container.SGMenuBarContainer;
import com.telbero.android.lib.view.custom.container.SGSplashScreenContainer;
import com.telbero.android.lib.view.custom.navigationstack.SGNavigationStackView;
import com.telbero.android.lib.view.custom.navigationstack.SGPageViewContainer;

import core.mobile.sdk.lib.view.listener.SgMainContentListener;

import java.lang.ref.WeakReference;

import lifecycle.LifecycleRegistry;

/**
 * Base of the host activity: setupHost builds the activity graph and the screen (the page stack
 * under the splash screen), loads the start page and hides the splash once the page is ready.
 * The activity's lifecycle is forwarded to the app's LifecycleRegistry.
 */
public abstract class SGActivityAbstract extends AppCompatActivity implements SgMainContentListener,
        HasSupportFragmentInjector, AppConfigCallback {
    /**
     * The source of the first page that setupHost opens in the main stack.
     */
    public static final String START_PAGE_SOURCE = "sgapi:/";
    /**
     * The target name of the main NavigationStack; the command handler's initNavigationBar copies
     * a stack's target into its bundle as targetTab.
     */
    public static final String MAIN_STACK_TARGET = "main";

    /**
     * Uses the runtime class's simple name, so a subclass logs under its own name.
     */
    public String logTag = getClass().getSimpleName();
    /**
     * Set from the component in setupHost and null until then, which is why each lifecycle
     * callback checks it first.
     */
    public LifecycleRegistry lifecycle;
    public ParentComponent component;
    public SGSplashScreenContainer splashScreen;
    public SGNavigationStackView stackView;
    public SGMenuBarContainer menuBar;
    public NavigationStack navigationStack;
    public SGInterjectionOverlay interjectionOverlay;
    public AppPermissionController permissionController;
    public BackgroundMenu backgroundMenu;
    public ScannerPresenter scannerPresenter;
    public IntroSliderPresenter introSliderPresenter;
    public app.core.events.EventBridge eventBridge;
    public app.deeplink.DeepLinkHandler deepLinkHandler;
    public c.h.a.d.l.push.dispatch.PushIntentDispatcher pushIntentDispatcher;
    public app.identity.IdentityManager identityManager;
    public app.auth.amazon.AmazonAuthHandler amazonAuthHandler;
    public app.payment.amazon.AmazonPayController amazonPayController;
    public app.plot.PlotManager plotManager;

    public void setupHost() {
        // Published first, through a weak reference so the holder does not keep a finished
        // activity alive. The command handler's showMenuBar and initNavigationBar find this
        // activity's menuBar and navigationStack through ActivityHolder.getActivity().
        ActivityHolder.activityRef = new WeakReference<>(this);
        // Built on the application's graph. The later steps take their shared objects from it,
        // such as the registry, network, viewProvider and navigationStackController.
        component = new ParentComponent(this, (AppComponent2) SGAbstractApplication.instance.getAppGraph());
        lifecycle = (LifecycleRegistry) component.lifecycle;
        eventBridge = new app.core.events.EventBridge();

        // The layout must be set before any findViewById below, because every id looked up here
        // comes from it.
        setContentView(R.layout.sg_activity_host);
        splashScreen = findViewById(R.id.splashScreenContainer);
        // The splash screen covers startup until onContentReady hides it.
        splashScreen.loadSplashScreen();

        FrameLayout stackHolder = findViewById(R.id.stackContainer);
        stackView = new SGNavigationStackView(this);
        stackHolder.addView(stackView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the stack view, so the bar draws above the pages; it starts GONE until a
        // showMenuBar command shows it.
        menuBar = new SGMenuBarContainer(this, false, component.navigationStackController);
        // Copies the bar's own width and height, then pins the bar to the bottom.
        FrameLayout.LayoutParams menuBarParams = new FrameLayout.LayoutParams(menuBar.getLayoutParams());
        menuBarParams.gravity = Gravity.BOTTOM;
        stackHolder.addView(menuBar, menuBarParams);
        menuBar.setVisibility(FrameLayout.GONE);

        // The main stack uses the stack view and the menu bar. It is registered with the
        // navigation stack controller and made visible before the start page is opened in it
        // below.
        navigationStack = new NavigationStack(MAIN_STACK_TARGET, stackView, component.viewProvider,
                component.registry, component.pageSourceLoader, new PageContainerHolder(menuBar));
        component.navigationStackController.addStack(navigationStack);
        navigationStack.setVisible(true);

        // layers, scanner and intro slider; the command handler gets them when it is built
        interjectionOverlay = findViewById(R.id.interjectionOverlay);
        permissionController = new AppPermissionController(this);
        DrawerLayoutPresenterImpl drawerPresenter = new DrawerLayoutPresenterImpl();
        // The drawer view gets the stack holder plus its own containers. The presenter is attached
        // to it before BackgroundMenu wraps the presenter, and onBackPressed later casts that
        // presenter back to DrawerLayoutPresenterImpl.
        SGDrawerView drawerView = findViewById(R.id.drawerView);
        drawerView.attachViews((SGDrawerLayout) findViewById(R.id.drawerLayout), stackHolder,
                (ViewGroup) findViewById(R.id.drawerContainer), (ViewGroup) findViewById(R.id.drawerBackgroundContainer));
        drawerPresenter.attachView(drawerView);
        backgroundMenu = new BackgroundMenu(drawerPresenter, this);
        ViewGroup scannerContainer = findViewById(R.id.scannerContainer);
        UiModule uiModule = new UiModule(scannerContainer, stackHolder);
        // Maps barcode format constants to names for the scanner presenter; QR_CODE and EAN_13 are
        // the only formats given names here.
        SparseArray<String> formatNames = new SparseArray<>();
        formatNames.put(Barcode.QR_CODE, "QR_CODE");
        formatNames.put(Barcode.EAN_13, "EAN_13");
        scannerPresenter = new ScannerPresenter(this, uiModule.provideFragmentManager(this), uiModule.container,
                uiModule.overlay, permissionController, component.viewProvider, component.navigationStackController,
                uiModule.createPresenter(this, uiModule.createPanelHolder(), null), backgroundMenu, formatNames);
        ActivityHolder holder = ActivityHolder.instance;
        introSliderPresenter = new IntroSliderPresenter(this, (IntroSlider) findViewById(R.id.introSlider),
                backgroundMenu, holder.appVariables, holder.packageInfoSource,
                component.appGraph.trackingServiceProvider.get(), new Gson());
        introSliderPresenter.checkIntroSlider();
        // push, deep links, connectivity and Intercom: events to the pages, requests to the server
        new app.network.connectivity.ConnectivityNotifier(new app.network.connectivity.ConnectivityMonitor(this,
                new app.network.connectivity.ConnectivityChecker()), new app.webview.event.ConfigStore(eventBridge));
        // Stored on the component, so the push dispatcher and the push registrar below share this
        // one manager.
        component.intercomManager = new app.intercom.IntercomManager(getApplication(), eventBridge, new app.intercom.IntercomUtils());
        // sign-in, Amazon Pay and the location SDK: the command handler gets them when it is built
        identityManager = new app.identity.IdentityManager(eventBridge, lifecycle);
        amazonAuthHandler = new app.auth.amazon.AmazonAuthHandler(this, new app.payment.amazon.PaymentContext(this), eventBridge);
        amazonPayController = new app.payment.amazon.AmazonPayController(this, amazonAuthHandler, eventBridge);
        plotManager = new app.plot.PlotManager(this, new app.json.GsonSerializer(new Gson()),
                component.appGraph.appComponent.getWebSettings(), new app.webview.event.ConfigStore(eventBridge));
        // Holds the single entry, which maps its key to plotManager; the map is handed to the
        // PushIntentDispatcher.
        java.util.HashMap<String, c.h.a.d.l.push.PushTarget> pushTargets = new java.util.HashMap<>();
        pushTargets.put("calraVik", plotManager);
        com.mobile.android.lib.feature.config.DeepLinkConfig deepLinkConfig = new com.mobile.android.lib.feature.config.DeepLinkConfig();
        // Set ready before this one instance is shared by the deep-link handler and the
        // notification opener.
        deepLinkConfig.ready = true;
        com.mobile.android.lib.util.StorageHelper strings = new com.mobile.android.lib.util.StorageHelper(this);
        deepLinkHandler = new app.deeplink.DeepLinkHandler(component.network, eventBridge, interjectionOverlay, deepLinkConfig, strings);
        pushIntentDispatcher = new c.h.a.d.l.push.dispatch.PushIntentDispatcher(new c.h.a.d.l.push.NotificationOpener(this, this,
                deepLinkConfig, new c.h.a.d.l.push.PushPageOpener(eventBridge, component.network, strings, interjectionOverlay),
                component.intercomManager), pushTargets);
        // Push registration starts during setup, with the same network, app variables and Intercom
        // manager as the helpers above.
        new c.h.a.d.l.push.PushRegistrar(this, ActivityHolder.instance.serverLogEventFactory, this, component.network,
                ActivityHolder.instance.appVariables, component.intercomManager).register();
        // In a debug build the app-config dialog opens on top of startup, and the rest of
        // setupHost still runs.
        if (zzgn.debugBuild) {
            showAppConfigDialog();
        }

        Bundle startPage = new Bundle();
        startPage.putString("src", START_PAGE_SOURCE);
        // This activity becomes a lifecycle listener of the start page's main web view, which is
        // how onContentReady reaches the splash screen.
        SGPageViewContainer page = navigationStack.openPage(startPage, false);
        page.getMainWebView().addLifecycleListener(this);
        // There are two start paths. With a cached page, its boot app is replayed and no appStart
        // is sent; without one, appStart goes to the server.
        if (ActivityHolder.instance.cacheStore.getPage() != null) {
            // the replay runs on SGCommandHandler.getInstance(); appStart names the boot app it replayed
            component.commandHandlerHelper.getCommandHandler();
            component.network.valueStore.setValue(new app.cache.model.NamedValue("bootAppIdentifier",
                    ActivityHolder.instance.cacheStore.getPage().name));
            // bootAppIdentifier is stored before the replay, so the value is already in place when
            // bootCachedApp runs.
            component.network.bootAppController.bootCachedApp();
        } else {
            component.network.sendAppStart();
        }
        // a deep link or push that started the app, or a deferred Facebook link, once the start page
        // and appStart are on their way
        onNewIntent(getIntent());
        new app.deeplink.facebook.FacebookLinkListener(this, deepLinkHandler).register();
    }

    /**
     * The start page is ready: the splash screen fades out.
     */
    @Override
    public void onContentReady(SGWebView webView) {
        // hide is called only while the splash reports itself visible. A null splashScreen means
        // setupHost has not run.
        if (splashScreen != null && splashScreen.visible) {
            zzgn.logDebug(logTag, "Start page ready, hide splash screen");
            splashScreen.hide();
        }
    }

    /**
     * This getter and the five below all return the same ParentComponent, so every caller shares
     * one graph.
     */
    public ParentComponent getSettings() {
        return component;
    }

    public ParentComponent getWebViewManager() {
        return component;
    }

    public ParentComponent getWebViewHelpers() {
        return component;
    }

    public ParentComponent getComponent() {
        return component;
    }

    public ParentComponent getControllers() {
        return component;
    }

    public ParentComponent getAppComponent() {
        return component;
    }

    /**
     * Debug builds: the dialog to choose the app identifier and API server.
     */
    public void showAppConfigDialog() {
        AppConfigDialogFragment dialog = new AppConfigDialogFragment();
        // The dialog reports back to this activity, whose onConfigApplied and onCancel only write
        // a debug log.
        dialog.callback = this;
        dialog.show(getSupportFragmentManager(), "appConfigDialog");
    }

    /** The app-config fragments get the app's request sender. */
    @Override
    public AndroidInjector<Fragment> supportFragmentInjector() {
        // Each call returns a new injector. It sets only the fetcher of a ManualAppConfigFragment,
        // from the app component's request sender provider, and leaves every other fragment
        // untouched.
        return new AndroidInjector<Fragment>() {
            @Override
            public void inject(Fragment fragment) {
                if (fragment instanceof ManualAppConfigFragment) {
                    ((ManualAppConfigFragment) fragment).fetcher =
                            ((DaggerAppComponent) component.appGraph.appComponent).httpRequestSenderProvider.get();
                }
            }
        };
    }

    /**
     * A new app config was applied: the app starts again with it.
     */
    public void loadWebView(SGWebView webView, String source, String params, boolean restart) {
        // Without restart this method does nothing. With restart, recreate rebuilds the activity,
        // and webView, source and params are not used.
        if (restart) {
            recreate();
        }
    }

    @Override
    public void onConfigApplied() {
        zzgn.logDebug(logTag, "App config applied");
    }

    @Override
    public void onCancel() {
        zzgn.logDebug(logTag, "App config dialog cancelled");
    }

    public SGInterjectionOverlay getInterjectionOverlay() {
        return interjectionOverlay;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission controller is null before setupHost; once it is set, it receives each
        // result after the platform has seen it.
        if (permissionController != null) {
            permissionController.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // The first handler that takes the back press consumes it, in this order: an open scanner,
        // the top layer, the drawer, then the page stack. The platform's default handling runs
        // only when the stack cannot go back or has not been built.
        if (scannerPresenter != null && scannerPresenter.scannerFragment != null) {
            scannerPresenter.removeScannerFragment(null);
            return;
        }
        if (LayerManager.getInstance().dismissTopLayer()) {
            return;
        }
        if (backgroundMenu != null && ((DrawerLayoutPresenterImpl) backgroundMenu.presenter).onBackPressed()) {
            return;
        }
        if (navigationStack == null || !navigationStack.navigateBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        // Start and resume reach the registry after the platform call, while pause, stop and
        // destroy reach it before the platform call.
        super.onStart();
        if (lifecycle != null) {
            lifecycle.dispatchStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lifecycle != null) {
            lifecycle.dispatchResume();
        }
    }

    @Override
    protected void onPause() {
        if (lifecycle != null) {
            lifecycle.dispatchPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (lifecycle != null) {
            lifecycle.dispatchStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (lifecycle != null) {
            lifecycle.dispatchDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // a deep link or a tapped push that starts or returns to the app
        if (deepLinkHandler != null) {
            deepLinkHandler.handleIntent(intent);
            pushIntentDispatcher.dispatch(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (lifecycle != null) {
            // The result is forwarded together with isTaskRoot, so listeners also learn whether
            // this activity is the root of its task.
            lifecycle.dispatchActivityResult(requestCode, resultCode, data, isTaskRoot());
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (lifecycle != null) {
            // Trim levels reach the registry after the platform has handled them, and only once
            // setupHost has set it.
            lifecycle.dispatchTrimMemory(level);
        }
    }
}
