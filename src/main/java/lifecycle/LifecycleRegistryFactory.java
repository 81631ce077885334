/*
 * Shared Dagger factory that builds a new, empty lifecycle registry on every get. The return type
 * of get narrows the bound interface to the concrete class.
 */
package lifecycle;

import app.di.providers.Preconditions2;

import dagger.internal.Factory;

public final class LifecycleRegistryFactory implements Factory<LifecycleComponent> {
    public static final LifecycleRegistryFactory instance = new LifecycleRegistryFactory();

    @Override
    public LifecycleRegistry get() {
        LifecycleRegistry registry = new LifecycleRegistry();
        Preconditions2.checkNotNull(registry,
                "Cannot return null from a non-@Nullable @Provides method");
        return registry;
    }
}
