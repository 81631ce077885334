package app.awareness.trigger;

import android.content.Context;
import android.content.Intent;

import java.util.Collection;
import java.util.Collections;

import app.broadcast.Callback;
import app.broadcast.IntentRouter;
import app.location3.MatchSource;
import app.logging.LogFilter;

/**
 * The Play-services match source: it keeps the public token the match runs hand it and the match
 * service that SdkContainer sets as its handler. It listens to no action of its own.
 */
public final class NotificationStore implements MatchSource, IntentRouter {
    public final Context context;
    public final LogFilter settings;
    /**
     * Held untyped; this class never calls it.
     */
    public Object handler;
    public String publicKey;

    public NotificationStore(Context context, LogFilter settings) {
        this.context = context;
        this.settings = settings;
    }

    public final void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    @Override
    public final Collection<String> getActions() {
        return Collections.emptyList();
    }

    /**
     * No action is registered, so nothing is routed here and this does nothing.
     */
    @Override
    public final void route(Intent intent, Callback callback) {
    }
}
