package com.telbero.android.lib.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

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
public abstract class SGActivityAbstract extends AppCompatActivity implements SgMainContentListener {
    public static final String START_PAGE_SOURCE = "sgapi:/";
    public static final String MAIN_STACK_TARGET = "main";

    public String logTag = getClass().getSimpleName();
    public LifecycleRegistry lifecycle;
    public ParentComponent component;
    public SGSplashScreenContainer splashScreen;
    public SGNavigationStackView stackView;
    public SGMenuBarContainer menuBar;
    public NavigationStack navigationStack;

    public void setupHost() {
        ActivityHolder.activityRef = new WeakReference<>(this);
        component = new ParentComponent(this, (AppComponent2) SGAbstractApplication.instance.getAppGraph());
        lifecycle = (LifecycleRegistry) component.lifecycle;

        setContentView(R.layout.sg_activity_host);
        splashScreen = findViewById(R.id.splashScreenContainer);
        splashScreen.loadSplashScreen();

        FrameLayout stackHolder = findViewById(R.id.stackContainer);
        stackView = new SGNavigationStackView(this);
        stackHolder.addView(stackView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        menuBar = new SGMenuBarContainer(this, false, component.navigationStackController);
        FrameLayout.LayoutParams menuBarParams = new FrameLayout.LayoutParams(menuBar.getLayoutParams());
        menuBarParams.gravity = Gravity.BOTTOM;
        stackHolder.addView(menuBar, menuBarParams);
        menuBar.setVisibility(FrameLayout.GONE);

        navigationStack = new NavigationStack(MAIN_STACK_TARGET, stackView, component.viewProvider,
                component.registry, component.pageSourceLoader, new PageContainerHolder(menuBar));
        component.navigationStackController.addStack(navigationStack);
        navigationStack.setVisible(true);

        Bundle startPage = new Bundle();
        startPage.putString("src", START_PAGE_SOURCE);
        SGPageViewContainer page = navigationStack.openPage(startPage, false);
        page.getMainWebView().addLifecycleListener(this);
        component.network.sendAppStart();
    }

    /**
     * The start page is ready: the splash screen fades out.
     */
    @Override
    public void onContentReady(SGWebView webView) {
        webView.removeLifecycleListener(this);
        if (splashScreen != null && splashScreen.visible) {
            zzgn.d(logTag, "Start page ready, hide splash screen");
            splashScreen.hide();
        }
    }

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

    @Override
    public void onBackPressed() {
        if (navigationStack == null || !navigationStack.navigateBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (lifecycle != null) {
            lifecycle.dispatchActivityResult(requestCode, resultCode, data, isTaskRoot());
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (lifecycle != null) {
            lifecycle.dispatchTrimMemory(level);
        }
    }
}
