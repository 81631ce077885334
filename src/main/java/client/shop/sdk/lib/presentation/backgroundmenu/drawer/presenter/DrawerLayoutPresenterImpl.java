package client.shop.sdk.lib.presentation.backgroundmenu.drawer.presenter;

import app.layer.api.LayerPresenter;
import app.layer.api.LayerView;
import core.app.platform.modules.commands.VersionPatterns;
import com.telbero.android.lib.view.custom.backgroundmenu.drawer.SGDrawerWebView;

/**
 * Presenter of the background-menu drawer: applies presentation type, side, width and gesture
 * lock to its view and keeps whether the drawer is open.
 */
public class DrawerLayoutPresenterImpl implements LayerPresenter {

    public LayerView view;
    public boolean opened;

    /**
     * Links view and presenter both ways. configure, open and close need an attached view, as they
     * do not check for null.
     */
    public void attachView(LayerView view) {
        this.view = view;
        view.setPresenter(this);
    }

    /**
     * Puts the menu web view into the drawer in its presentation type and gesture lock, on the
     * given side and with the given width (dp).
     */
    public void configure(SGDrawerWebView webView, boolean rightSide, int width) {
        VersionPatterns.PresentationType type = webView.getPresentationType();
        if (rightSide) {
            view.setRightPosition();
        } else {
            view.setLeftPosition();
        }
        view.setWidth(width);
        // Any other type, null included, is shown in the foreground.
        if (type == VersionPatterns.PresentationType.BACKGROUND) {
            view.setBackgroundPresentationType(webView);
        } else if (type == VersionPatterns.PresentationType.PUSHING) {
            view.setPushingPresentationType(webView);
        } else {
            view.setForegroundPresentationType(webView);
        }
        view.setGestureLocked(webView.isGestureLocked());
    }

    /**
     * Set here but cleared only by drawerClosed, not by close, so it stays true until the view
     * reports that the drawer has closed.
     */
    public void open() {
        opened = true;
        view.open();
    }

    public void close() {
        view.close();
    }

    /**
     * The one call that tolerates no attached view.
     */
    public void setGestureLocked(boolean locked) {
        if (view != null) {
            view.setGestureLocked(locked);
        }
    }

    /**
     * Called by the view once the drawer has closed.
     */
    public void drawerClosed() {
        opened = false;
    }

    /**
     * Back pressed: closes an open drawer.
     *
     * @return true when the drawer took the back press.
     */
    public boolean onBackPressed() {
        // Until drawerClosed resets the flag, each back press calls close again and is taken.
        if (opened) {
            close();
            return true;
        }
        return false;
    }
}
