/*
 * Dagger factory that returns the debuggable flag read from the given app config on each call.
 */
package config;

import dagger.internal.Factory;

public final class DebuggableFactory implements Factory<Boolean> {
    public final AppConfig config;

    public DebuggableFactory(AppConfig config) {
        this.config = config;
    }

    @Override
    public Boolean get() {
        return config.debuggable;
    }

}
