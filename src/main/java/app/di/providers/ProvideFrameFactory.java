/*
 * Dagger factory that creates ScannerAnimations through UiModule.createPresenter. It passes the
 * activity, the ScannerLayout and the EventBridge taken from its providers.
 */
package app.di.providers;

import android.app.Activity;
import app.core.events.EventBridge;
import app.scanner.ui.ScannerAnimations;
import app.scanner.ui.ScannerLayout;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ProvideFrameFactory
    implements Factory {
    public final UiModule module;
    public final Provider<Activity> activityProvider;
    /**
     * fragmentProvider supplies the ScannerLayout and tagProvider the EventBridge, matching the
     * second and third parameters of createPresenter.
     */
    public final Provider<ScannerLayout> fragmentProvider;
    public final Provider<EventBridge> tagProvider;

    public ProvideFrameFactory(UiModule module,
        Provider<Activity> activityProvider,
        Provider<ScannerLayout> fragmentProvider,
        Provider<EventBridge> tagProvider) {
        this.module = module;
        this.activityProvider = activityProvider;
        this.fragmentProvider = fragmentProvider;
        this.tagProvider = tagProvider;
    }

    @Override public Object get() {
        // UiModule.createPresenter constructs a new ScannerAnimations each time, so every get()
        // returns a distinct instance.
        ScannerAnimations animations =
            module.createPresenter(activityProvider.get(), fragmentProvider.get(), tagProvider.get());
        Preconditions2.checkNotNull(animations, "Cannot return null from a non-@Nullable @Provides method");
        return animations;
    }
}
