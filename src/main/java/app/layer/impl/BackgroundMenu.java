/*
 * Locks or unlocks the drawer's swipe gesture from two flags, visible and introSliderClosed, and
 * closes the drawer once it becomes unusable; refresh applies the flags to the drawer.
 */
package app.layer.impl;

import android.app.Activity;
import android.view.View;

import app.layer.api.LayerComponent;
import app.layer.api.LayerPresenter;
import client.shop.sdk.lib.presentation.backgroundmenu.drawer.presenter.DrawerLayoutPresenterImpl;

/**
 * Controller of the background menu (the drawer): it can be swiped open only while it is visible
 * and no intro slider is open.
 */
public class BackgroundMenu implements LayerComponent {

    public final LayerPresenter presenter;
    public final Activity activity;
    public boolean visible = true;
    /**
     * It has no setter here, so after changing it, call refresh for the drawer to follow.
     */
    public boolean introSliderClosed = true;
    public View.OnClickListener menuButtonClickListener;

    public BackgroundMenu(LayerPresenter presenter, Activity activity) {
        this.presenter = presenter;
        this.activity = activity;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        refresh();
    }

    public void refresh() {
        // The presenter must be a DrawerLayoutPresenterImpl, or this cast throws
        // ClassCastException.
        DrawerLayoutPresenterImpl drawer = (DrawerLayoutPresenterImpl) presenter;
        boolean usable = visible && introSliderClosed;
        drawer.setGestureLocked(!usable);
        // An open drawer that can no longer be swiped shut is closed here.
        if (!usable && drawer.opened) {
            drawer.close();
        }
    }

    public void setMenuButtonClickListener(View.OnClickListener listener) {
        this.menuButtonClickListener = listener;
    }
}
