// Stand-in for Google Play services' GoogleApi (play-services-base): the base of the API clients.
package com.google.android.gms.common.api;

import android.content.Context;

public abstract class GoogleApi<O> {
    protected final Context context;

    protected GoogleApi(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getApplicationContext() {
        return context;
    }
}
