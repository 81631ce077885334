/*
 * Dagger factory that builds a SessionProvider directly through its constructor instead of a
 * module method. It takes the host value from PageModule and seven dependencies from providers:
 * lifecycle component, activity, keyboard controller, event bridge, server log event factory,
 * session bundle and page container holder.
 */
package app.di.providers;

import android.app.Activity;
import app.core.events.EventBridge;
import app.keyboard.KeyboardController;
import lifecycle.LifecycleComponent;
import app.pages.PageContainerHolder;
import com.client.core.base.logging.server.ServerLogEventFactory;
import app.session.SessionBundle;
import app.session.SessionProvider;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ProvideControllerFactory
        implements Factory {
    public final PageModule module;
    /**
     * Supplies the LifecycleComponent. Likewise listenerProvider, adapterProvider and sinkProvider
     * below supply the keyboard controller, the event bridge and the log event factory; the names
     * do not follow the types.
     */
    public final Provider<LifecycleComponent> settingsProvider;
    public final Provider<Activity> activityProvider;
    public final Provider<KeyboardController> listenerProvider;
    public final Provider<EventBridge> adapterProvider;
    public final Provider<ServerLogEventFactory> sinkProvider;
    public final Provider<SessionBundle> bundleProvider;
    public final Provider<PageContainerHolder> holderProvider;

    public ProvideControllerFactory(PageModule module,
                                    Provider<LifecycleComponent> settingsProvider,
                                    Provider<Activity> activityProvider,
                                    Provider<KeyboardController> listenerProvider,
                                    Provider<EventBridge> adapterProvider,
                                    Provider<ServerLogEventFactory> sinkProvider,
                                    Provider<SessionBundle> bundleProvider,
                                    Provider<PageContainerHolder> holderProvider) {
        this.module = module;
        this.settingsProvider = settingsProvider;
        this.activityProvider = activityProvider;
        this.listenerProvider = listenerProvider;
        this.adapterProvider = adapterProvider;
        this.sinkProvider = sinkProvider;
        this.bundleProvider = bundleProvider;
        this.holderProvider = holderProvider;
    }

    @Override public Object get() {
        // module.host is read anew on each get() rather than captured in the constructor. The
        // providers are called left to right, matching the parameter order of the SessionProvider
        // constructor.
        SessionProvider sessionProvider = new SessionProvider(module.host, settingsProvider.get(),
                activityProvider.get(), listenerProvider.get(), adapterProvider.get(), sinkProvider.get(),
                bundleProvider.get(), holderProvider.get());
        Preconditions2.checkNotNull(sessionProvider, "Cannot return null from a non-@Nullable @Provides method");
        return sessionProvider;
    }
}
