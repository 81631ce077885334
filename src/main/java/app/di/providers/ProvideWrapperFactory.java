/*
 * Dagger factory that builds a PageContainerHolder from the container field of PageModule and a
 * PageSource from sourceProvider.
 */
package app.di.providers;

import app.pages.PageContainerHolder;
import app.pages.PageSource;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ProvideWrapperFactory
        implements Factory {
    public final PageModule module;
    public final Provider<PageSource> sourceProvider;

    public ProvideWrapperFactory(PageModule module, Provider<PageSource> sourceProvider) {
        this.module = module;
        this.sourceProvider = sourceProvider;
    }

    @Override public Object get() {
        // module.container is read on each call rather than captured at construction, and a new
        // holder is created every time.
        PageContainerHolder holder = new PageContainerHolder(module.container, sourceProvider.get());
        Preconditions2.checkNotNull(holder, "Cannot return null from a non-@Nullable @Provides method");
        return holder;
    }
}
