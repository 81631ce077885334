/*
 * Groups the collaborators that a session page is assembled from into final fields fixed at
 * construction; it does no work itself. The bundle is stored by reference, so state written into
 * it by anyone holding the same object is visible here.
 */
package app.session;

import android.app.Activity;

import app.pages.PageContainerHolder;
import app.webview.Dispatcher;
import app.webview.pool.ViewProvider;

import core.mobile.sdk.lib.view.web.source.PageSourceLoader;

/**
 * The page dispatcher of the activity's session: what a page of the session is built from.
 */
public class SessionDispatcher {

    public final Activity activity;
    public final SessionBundle bundle;
    public final ViewProvider viewProvider;
    public final Dispatcher dispatcher;
    public final PageSourceLoader pageSourceLoader;
    public final PageContainerHolder pageContainerHolder;

    /**
     * Arguments are stored as given, without null checks, so a null shows up only where the field
     * is later used.
     */
    public SessionDispatcher(Activity activity, SessionBundle bundle, ViewProvider viewProvider,
                             Dispatcher dispatcher, PageSourceLoader pageSourceLoader,
                             PageContainerHolder pageContainerHolder) {
        this.activity = activity;
        this.bundle = bundle;
        this.viewProvider = viewProvider;
        this.dispatcher = dispatcher;
        this.pageSourceLoader = pageSourceLoader;
        this.pageContainerHolder = pageContainerHolder;
    }
}
