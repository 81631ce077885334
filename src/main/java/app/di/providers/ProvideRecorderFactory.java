/*
 * Stateless Dagger factory exposed as the INSTANCE singleton; every get() constructs a fresh
 * BootAppController without dependencies and passes it through Preconditions2.checkNotNull before
 * returning it.
 */
package app.di.providers;

import app.webview.failover.BootAppController;
import dagger.internal.Factory;

public final class ProvideRecorderFactory
    implements Factory {
    public static final ProvideRecorderFactory INSTANCE = new ProvideRecorderFactory();

    @Override public Object get() {
        BootAppController controller = new BootAppController();
        Preconditions2.checkNotNull(controller, "Cannot return null from a non-@Nullable @Provides method");
        return controller;
    }
}
