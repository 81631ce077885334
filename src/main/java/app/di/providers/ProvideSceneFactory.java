/*
 * Dagger factory that assembles a ScannerPresenter directly through its constructor. It combines
 * eight provided dependencies with the container and overlay view groups held by UiModule. The
 * activity, fragment manager, permission controller, view provider, navigation stack controller,
 * scanner animations, layer component and a SparseArray of strings all come from providers.
 */
package app.di.providers;

import android.app.Activity;
import android.app.FragmentManager;
import android.util.SparseArray;
import app.webview.pool.ViewProvider;
import app.layer.api.LayerComponent;
import app.permission.controller.AppPermissionController;
import app.scanner.ui.ScannerAnimations;
import app.scanner.ui.ScannerPresenter;
import app.navigation.NavigationStackController;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ProvideSceneFactory
    implements Factory {
    public final UiModule module;
    public final Provider<Activity> activityProvider;
    public final Provider<FragmentManager> managerProvider;
    /**
     * Field names do not follow the types: adapterProvider carries the permission controller,
     * dispatcherProvider the ViewProvider, handlerProvider the navigation controller,
     * controllerProvider the ScannerAnimations and entryProvider the LayerComponent.
     */
    public final Provider<AppPermissionController> adapterProvider;
    public final Provider<ViewProvider> dispatcherProvider;
    public final Provider<NavigationStackController> handlerProvider;
    public final Provider<ScannerAnimations> controllerProvider;
    public final Provider<LayerComponent> entryProvider;
    public final Provider<SparseArray<String>> arrayProvider;

    public ProvideSceneFactory(UiModule module,
        Provider<Activity> activityProvider,
        Provider<FragmentManager> managerProvider,
        Provider<AppPermissionController> adapterProvider,
        Provider<ViewProvider> dispatcherProvider,
        Provider<NavigationStackController> handlerProvider,
        Provider<ScannerAnimations> controllerProvider,
        Provider<LayerComponent> entryProvider,
        Provider<SparseArray<String>> arrayProvider) {
        this.module = module;
        this.activityProvider = activityProvider;
        this.managerProvider = managerProvider;
        this.adapterProvider = adapterProvider;
        this.dispatcherProvider = dispatcherProvider;
        this.handlerProvider = handlerProvider;
        this.controllerProvider = controllerProvider;
        this.entryProvider = entryProvider;
        this.arrayProvider = arrayProvider;
    }

    @Override public Object get() {
        // module.container and module.overlay are public, mutable fields read at call time, so a
        // presenter built after they are reassigned sees the new views. They sit third and fourth
        // in the argument list, between the fragment manager and the permission controller.
        ScannerPresenter presenter = new ScannerPresenter(activityProvider.get(),
                managerProvider.get(),
                module.container,
                module.overlay,
                adapterProvider.get(),
                dispatcherProvider.get(),
                handlerProvider.get(),
                controllerProvider.get(),
                entryProvider.get(),
                arrayProvider.get());
        Preconditions2.checkNotNull(presenter, "Cannot return null from a non-@Nullable @Provides method");
        return presenter;
    }
}
