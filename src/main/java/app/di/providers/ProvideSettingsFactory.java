/*
 * Dagger factory that returns the ScannerLayout created by UiModule.createPanelHolder, which makes
 * a new instance with no arguments on every get().
 */
package app.di.providers;

import app.scanner.ui.ScannerLayout;
import dagger.internal.Factory;

public final class ProvideSettingsFactory
    implements Factory {
    public final UiModule module;

    public ProvideSettingsFactory(UiModule module) {
        this.module = module;
    }

    @Override public Object get() {
        ScannerLayout layout = module.createPanelHolder();
        Preconditions2.checkNotNull(layout, "Cannot return null from a non-@Nullable @Provides method");
        return layout;
    }
}
