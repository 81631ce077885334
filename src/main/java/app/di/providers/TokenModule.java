package app.di.providers;

import com.google.android.gms.tagmanager.zzgn;

/**
 * Module that gives the address of the app server, read from the apiUrl setting (zzgn.apiUrl).
 */
public class TokenModule {
    /**
     * Reads the static field on each call, so later changes to it are seen.
     */
    public String provideToken() {
        return zzgn.apiUrl;
    }
}
