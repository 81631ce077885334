/*
 * Stateless Dagger factory available as the INSTANCE singleton; each get() builds a new
 * SessionStore with no arguments and passes it through Preconditions2.checkNotNull before
 * returning it.
 */
package app.di.providers;

import app.session.SessionStore;
import dagger.internal.Factory;

public final class ProvideStoreFactory
        implements Factory {
    public static final ProvideStoreFactory INSTANCE = new ProvideStoreFactory();

    @Override
    public Object get() {
        SessionStore store = new SessionStore();
        Preconditions2.checkNotNull(store, "Cannot return null from a non-@Nullable @Provides method");
        return store;
    }
}
