package app.session;

import android.app.Activity;

import app.core.events.EventBridge;
import app.keyboard.KeyboardController;
import app.pages.PageContainerHolder;

import com.client.core.base.logging.server.ServerLogEventFactory;
import com.google.android.gms.tagmanager.zzgn;

import lifecycle.LifecycleComponent;

import lifecycle.TrimMemoryListener;

/**
 * The activity's page session. The lifecycle registry hands it the system's memory trim requests
 * on its own scale (10 while running moderately low down to 2 for an unknown level).
 */
public class SessionProvider implements TrimMemoryListener {

    public String logTag = SessionProvider.class.getSimpleName();

    /** The last trim level asked for; 0 while none was. */
    public int trimLevel;

    /** What the page factory (ProvideControllerFactory) builds the session from; unset otherwise. */
    public Object host;
    public LifecycleComponent lifecycle;
    public Activity activity;
    public KeyboardController keyboardController;
    public EventBridge eventBridge;
    public ServerLogEventFactory eventSink;
    public SessionBundle bundle;
    public PageContainerHolder pageContainerHolder;

    /**
     * Leaves every field unset, with host null and trimLevel 0.
     */
    public SessionProvider() {
    }

    public SessionProvider(Object host, LifecycleComponent lifecycle, Activity activity,
                           KeyboardController keyboardController, EventBridge eventBridge,
                           ServerLogEventFactory eventSink, SessionBundle bundle,
                           PageContainerHolder pageContainerHolder) {
        this.host = host;
        this.lifecycle = lifecycle;
        this.activity = activity;
        this.keyboardController = keyboardController;
        this.eventBridge = eventBridge;
        this.eventSink = eventSink;
        this.bundle = bundle;
        this.pageContainerHolder = pageContainerHolder;
    }

    /**
     * Each call overwrites the level even when it is lower than the last one. Nothing is released
     * here; the level is only recorded and logged.
     */
    public void trimMemory(int level) {
        trimLevel = level;
        zzgn.logDebug(logTag, "trimMemory to level " + level);
    }
}
