package com.telbero.android.lib.view.custom.backgroundmenu.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import app.layer.impl.BackgroundMenu;
import core.app.platform.modules.commands.VersionPatterns;
import client.shop.sdk.lib.presentation.backgroundmenu.drawer.presenter.DrawerLayoutPresenterImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SGDrawerViewTest {

    private SGDrawerLayout drawerLayout;
    private FrameLayout drawer;
    private FrameLayout background;
    private DrawerLayoutPresenterImpl presenter;
    private SGDrawerWebView menu;

    @Before
    public void setUp() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SGDrawerView drawerView = new SGDrawerView(activity);
        background = new FrameLayout(activity);
        drawerView.addView(background, new FrameLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
        drawerLayout = new SGDrawerLayout(activity);
        drawerView.addView(drawerLayout);
        FrameLayout content = new FrameLayout(activity);
        drawerLayout.addView(content, new DrawerLayout.LayoutParams(-1, -1));
        drawer = new FrameLayout(activity);
        drawerLayout.addView(drawer, new DrawerLayout.LayoutParams(-1, -1, Gravity.LEFT));
        drawerView.attachViews(drawerLayout, content, drawer, background);
        presenter = new DrawerLayoutPresenterImpl();
        presenter.attachView(drawerView);
        menu = new SGDrawerWebView(activity);
    }

    @Test
    public void drawerOpensOnItsSideAndBackClosesIt() {
        menu.setPresentationType(VersionPatterns.PresentationType.FOREGROUND);
        presenter.configure(menu, true, 250);
        assertSame(drawer, menu.getParent());
        assertEquals(Gravity.RIGHT, ((DrawerLayout.LayoutParams) drawer.getLayoutParams()).gravity);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawerLayout.getDrawerLockMode(Gravity.RIGHT));

        presenter.open();
        ShadowLooper.idleMainLooper();
        assertTrue(drawerLayout.isDrawerOpen(Gravity.RIGHT));

        assertTrue(presenter.onBackPressed());
        assertFalse(drawerLayout.isDrawerOpen(Gravity.RIGHT));
    }

    @Test
    public void backgroundMenuIsLockedWhileTheIntroSliderIsOpen() {
        menu.setPresentationType(VersionPatterns.PresentationType.BACKGROUND);
        presenter.configure(menu, false, 250);
        assertSame(background, menu.getParent());
        BackgroundMenu backgroundMenu = new BackgroundMenu(presenter, null);

        backgroundMenu.introSliderClosed = false;
        backgroundMenu.refresh();
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerLayout.getDrawerLockMode(Gravity.LEFT));

        backgroundMenu.introSliderClosed = true;
        backgroundMenu.refresh();
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawerLayout.getDrawerLockMode(Gravity.LEFT));
    }
}
