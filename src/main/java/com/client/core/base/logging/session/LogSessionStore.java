package com.client.core.base.logging.session;

import android.content.Context;

import app.prefs.PrefsStore;

/**
 * The context and settings the debug-log session works with.
 */
public class LogSessionStore {

    /**
     * Exposed as given, with no copy.
     */
    public final Context context;
    public final PrefsStore prefsStore;

    public LogSessionStore(Context context, PrefsStore prefsStore) {
        this.context = context;
        this.prefsStore = prefsStore;
    }
}
