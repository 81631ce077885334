/*
 * Wires an EventBridge, an AppLinkBridge, a StorageHelper and an SGInterjectionOverlay into a new
 * PushPageOpener, which is returned as a PushNavigator.
 */
package app.di.providers;

import com.telbero.android.lib.view.custom.layer.SGInterjectionOverlay;

import app.bridge.AppLinkBridge;
import c.h.a.d.l.push.PushNavigator;
import c.h.a.d.l.push.PushPageOpener;
import app.core.events.EventBridge;
import com.mobile.android.lib.util.StorageHelper;

public class PresenterModule {
    public PushNavigator createPresenter(EventBridge events,
                                         AppLinkBridge loader,
                                         StorageHelper view,
                                         SGInterjectionOverlay adapter) {
        // Each call returns a separate PushPageOpener, and the four arguments are forwarded in the
        // order they were received.
        return new PushPageOpener(
                events,
                loader,
                view,
                adapter
        );
    }
}
