/*
 * Dagger factory that passes through the LayerComponent from sourceProvider and, on every get(),
 * also registers it with LayerModule.registerComponent.
 */
package app.di.providers;

import app.layer.api.LayerComponent;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ProvideListenerFactory
        implements Factory {
    public final LayerModule module;
    public final Provider<LayerComponent> sourceProvider;

    public ProvideListenerFactory(LayerModule module, Provider<LayerComponent> sourceProvider) {
        this.module = module;
        this.sourceProvider = sourceProvider;
    }

    @Override
    public Object get() {
        LayerComponent layerComponent = sourceProvider.get();
        // registerComponent is invoked once per get(), even when the provider returns an instance
        // it has already returned.
        module.registerComponent(layerComponent);
        Preconditions2.checkNotNull(layerComponent, "Cannot return null from a non-@Nullable @Provides method");
        return layerComponent;
    }
}
