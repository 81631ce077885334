/*
 * Dagger factory that builds a new map holder on each get, wrapping the map the injected provider
 * returns at that moment. The holder goes through a not-null check before it is returned.
 */
package binding;

import app.di.providers.Preconditions2;

import dagger.internal.Factory;

import javax.inject.Provider;

import java.util.Map;

public final class MapHolderFactory implements Factory<MapHolder> {

    public final Provider<Map<String, Binding>> bindingsProvider;

    public MapHolderFactory(Provider<Map<String, Binding>> bindingsProvider) {
        this.bindingsProvider = bindingsProvider;
    }

    @Override
    public MapHolder get() {
        Map<String, Binding> bindings = bindingsProvider.get();
        MapHolder holder = new MapHolder(bindings);
        Preconditions2.checkNotNull(holder,
                "Cannot return null from a non-@Nullable @Provides method");
        return holder;
    }

}
