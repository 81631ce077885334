/*
 * Checks the host's drawer against page commands. configureBackgroundMenu places a menu web view
 * in the drawer or background container, openBackgroundMenu slides it open, and back or the intro
 * slider state closes or locks it. setUp starts the local app server, builds the host activity and
 * finds its drawer layout. dispatch sends commands through the top page's bridge. Because no
 * frames are drawn, settle advances the clock and calls computeScroll frame by frame until the
 * slide completes.
 */
package com.telbero.android.lib.view.custom.backgroundmenu.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;

import app.layer.impl.BackgroundMenu;
import appserver.LocalAppServer;
import appserver.TestAppServer;
import com.telbero.android.app.SGApplication;
import com.telbero.android.app23538.R;
import com.telbero.android.lib.view.SGHostActivity;
import com.telbero.android.lib.view.custom.navigationstack.SGPageViewContainer;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The page's configureBackgroundMenu command puts its menu page into the host's drawer;
 * openBackgroundMenu opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SGApplication.class)
public class SGDrawerViewTest {

    private LocalAppServer server;
    private SGHostActivity activity;
    private SGDrawerLayout drawerLayout;

    @Before
    public void setUp() throws Exception {
        server = TestAppServer.start();
        activity = Robolectric.buildActivity(SGHostActivity.class).setup().get();
        drawerLayout = activity.findViewById(R.id.drawerLayout);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void dispatch(String commands) {
        ((SGPageViewContainer) activity.navigationStack.getTopView()).getMainWebView().javascriptInterface
                .dispatchCommandsStringForVersion(commands, "25.0");
        ShadowLooper.idleMainLooper();
    }

    /** Robolectric draws no frames, so the drawer's slide is stepped here as drawing would. */
    private void settle() {
        // Forty steps of 20 ms each give 800 ms of simulated time, and computeScroll after each
        // step moves the slide on.
        for (int frame = 0; frame < 40; frame++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            drawerLayout.computeScroll();
        }
    }

    private static String configure(String extra) {
        // Every configuration loads the cart page in a menu 250 wide. extra adds position and
        // presentationType after width and must start with a comma.
        return "{\"c\":\"configureBackgroundMenu\",\"p\":{\"src\":\"sgapi:/cart\",\"width\":250" + extra + "}}";
    }

    @Test
    public void drawerOpensOnItsSideAndBackClosesIt() {
        // A foreground menu on the right puts the menu web view into drawerContainer with gravity
        // RIGHT.
        dispatch("[" + configure(",\"position\":\"right\",\"presentationType\":\"foreground\"")
                + ",{\"c\":\"openBackgroundMenu\",\"p\":{}}]");
        settle();
        ViewGroup drawer = activity.findViewById(R.id.drawerContainer);
        SGDrawerWebView menu = (SGDrawerWebView) drawer.getChildAt(0);
        assertEquals("sgapi:/cart", menu.getmSrc());
        // The registry finds the menu web view by its unique id.
        assertSame(menu, activity.component.registry.findWebView(menu.getUniqueId()));
        assertEquals(Gravity.RIGHT, ((DrawerLayout.LayoutParams) drawer.getLayoutParams()).gravity);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawerLayout.getDrawerLockMode(Gravity.RIGHT));
        assertTrue(drawerLayout.isDrawerOpen(Gravity.RIGHT));

        // Back closes the open drawer first, so the activity keeps running.
        activity.onBackPressed();
        settle();
        assertFalse(drawerLayout.isDrawerOpen(Gravity.RIGHT));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backgroundMenuIsLockedWhileTheIntroSliderIsOpen() {
        // With presentationType background, the menu web view goes into drawerBackgroundContainer
        // instead. With no position given, the checks below use the left edge.
        dispatch("[" + configure(",\"presentationType\":\"background\"") + "]");
        assertTrue(((ViewGroup) activity.findViewById(R.id.drawerBackgroundContainer)).getChildAt(0) instanceof SGDrawerWebView);
        BackgroundMenu backgroundMenu = activity.backgroundMenu;

        backgroundMenu.introSliderClosed = false;
        // refresh reapplies the lock mode from introSliderClosed; false locks the drawer closed
        // and true unlocks it.
        backgroundMenu.refresh();
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerLayout.getDrawerLockMode(Gravity.LEFT));

        backgroundMenu.introSliderClosed = true;
        backgroundMenu.refresh();
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawerLayout.getDrawerLockMode(Gravity.LEFT));
    }
}
