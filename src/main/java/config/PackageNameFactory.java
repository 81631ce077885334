/*
 * Dagger factory that returns the package name from the given app config. It reads the field on
 * each call and passes it through a not-null check first.
 */
package config;

import app.di.providers.Preconditions2;

import dagger.internal.Factory;

public final class PackageNameFactory implements Factory<String> {
    public final AppConfig config;

    public PackageNameFactory(AppConfig config) {
        this.config = config;
    }

    @Override
    public String get() {
        String packageName = config.packageName;
        Preconditions2.checkNotNull((Object) packageName, "Cannot return null from a non-@Nullable @Provides method");
        return packageName;
    }

}
