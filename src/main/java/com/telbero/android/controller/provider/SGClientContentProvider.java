/*
 * Content provider whose authority is this app's package name, read from the application singleton
 * when the class loads.
 */
package com.telbero.android.controller.provider;

import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.lib.controller.provider.SGContentProvider;

/**
 * Content provider with client specific settings.
 */
public class SGClientContentProvider extends SGContentProvider {
    /**
     * This runs when the class is initialized and needs SGAbstractApplication.instance to be set
     * already. If it is still null, class initialization fails with a NullPointerException.
     */
    public static final String authority = SGAbstractApplication
            .instance.getPackageName();

    @Override
    public String getAuthority() {
        // Every call to getAuthority logs the authority at warning level under the "init" tag.
        zzgn.logWarning("init",
                "SGClientContentProvider/getAuthority: " + SGClientContentProvider.authority);
        return SGClientContentProvider.authority;
    }
}
