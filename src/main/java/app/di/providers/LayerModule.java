/*
 * Builds an activity's drawer: a new DrawerLayoutPresenterImpl as the presenter, a BackgroundMenu
 * controller around that presenter, and a slot that keeps the built controller.
 */
package app.di.providers;

import android.app.Activity;

import app.layer.api.LayerComponent;
import app.layer.api.LayerPresenter;
import app.layer.impl.BackgroundMenu;
import app.webview.Dispatcher;
import client.shop.sdk.lib.presentation.backgroundmenu.drawer.presenter.DrawerLayoutPresenterImpl;
import core.mobile.sdk.lib.view.web.source.PageSourceLoader;

/**
 * Builds the background menu (the drawer) of an activity: its presenter and its controller.
 */
public class LayerModule {

    /**
     * Set only by registerComponent, and null until then.
     */
    public LayerComponent component;

    public LayerPresenter createLayerPresenter(Dispatcher dispatcher) {
        return new DrawerLayoutPresenterImpl();
    }

    public LayerComponent createLayerComponent(LayerPresenter presenter, Dispatcher dispatcher,
                                               PageSourceLoader loader, Activity activity) {
        // BackgroundMenu casts its presenter to DrawerLayoutPresenterImpl, so the presenter passed
        // here must come from createLayerPresenter.
        return new BackgroundMenu(presenter, activity);
    }

    public void registerComponent(LayerComponent component) {
        this.component = component;
    }
}
