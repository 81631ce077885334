/*
 * Supplies the CookieManager from CookieManager.getInstance, either through the static method or
 * through the Factory get method, which delegates to it.
 */
package app.network;

import android.webkit.CookieManager;

import app.di.providers.Preconditions2;

public final class CookieManagerProvider implements dagger.internal.Factory {
    /**
     * Holds no state, so one instance can serve every caller.
     */
    public static final CookieManagerProvider INSTANCE = new CookieManagerProvider();

    public static CookieManager getCookieManager() {
        CookieManager cookieManager = CookieManager.getInstance();
        Preconditions2.checkNotNull(cookieManager, "Cannot return null from a non-@Nullable @Provides method");
        return cookieManager;
    }

    @Override
    public Object get() {
        return getCookieManager();
    }

}
