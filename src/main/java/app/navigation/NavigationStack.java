/*
 * Keeps one stack of page containers for a target, newest first in a deque, and drives its
 * SGNavigationStackView. openPage builds a page, pushes it and animates it in over the old top;
 * closeView and navigateBack pop it and bring the page below back. Pause, resume and bar updates
 * act only on the top page or on the stack's navigation bar.
 */
package app.navigation;

import android.os.Bundle;

import app.pages.PageContainerHolder;
import app.webview.WebViewLookup;
import app.webview.pool.ViewProvider;

import com.client.core.activity.ActivityHolder;
import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.app23538.R;
import com.telbero.android.lib.view.custom.container.SGNavigationBarContainer;
import com.telbero.android.lib.view.custom.navigationstack.SGMainViewContainer;
import com.telbero.android.lib.view.custom.navigationstack.SGNavigationStackView;
import com.telbero.android.lib.view.custom.navigationstack.SGPageViewContainer;

import core.mobile.sdk.lib.view.web.source.PageSourceLoaderImpl;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One stack of pages (SGPageViewContainer) shown in an SGNavigationStackView: opening a page
 * pushes it, closing the top page or going back pops it.
 */
public class NavigationStack implements NavigationStackInterface, Iterable<SGMainViewContainer> {
    public String tag = NavigationStack.class.getSimpleName();
    public final String target;
    public final SGNavigationStackView stackContainer;
    public final ViewProvider viewProvider;
    public final WebViewLookup registry;
    public final PageSourceLoaderImpl pageSourceLoader;
    public final PageContainerHolder pageContainerHolder;
    /**
     * push adds at the front, so peekFirst is the top page and iteration runs from the top down to
     * the root.
     */
    public final Deque<SGMainViewContainer> views = new ArrayDeque<>();
    /**
     * Changed only through setVisible, which also shows or hides the container view.
     */
    public boolean visible;

    public NavigationStack(String target, SGNavigationStackView stackContainer, ViewProvider viewProvider,
                           WebViewLookup registry, PageSourceLoaderImpl pageSourceLoader,
                           PageContainerHolder pageContainerHolder) {
        this.target = target;
        this.stackContainer = stackContainer;
        this.viewProvider = viewProvider;
        this.registry = registry;
        this.pageSourceLoader = pageSourceLoader;
        this.pageContainerHolder = pageContainerHolder;
    }

    @Override
    public Iterator<SGMainViewContainer> iterator() {
        return views.iterator();
    }

    /**
     * Null while the stack is empty.
     */
    public SGMainViewContainer getTopView() {
        return views.peekFirst();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        stackContainer.setViewVisible(visible);
    }

    /**
     * Opens a page (bundle keys src, previewSrc, previewParams, navigationBarParams, title,
     * emulateBrowser) on top of the stack.
     */
    public SGPageViewContainer openPage(Bundle bundle, boolean animated) {
        SGPageViewContainer page = new SGPageViewContainer(ActivityHolder.getActivity(), viewProvider, registry,
                pageSourceLoader, pageContainerHolder);
        page.setNavigationStack(this);
        page.loadArguments(bundle);
        // Taken before push so the old top can be animated out; it is null for the first page.
        SGMainViewContainer oldView = views.peekFirst();
        views.push(page);
        page.onBeforeShow();
        // Without animation, both animation ids are -1.
        stackContainer.showView(page, oldView, animated ? R.anim.sg_push_up_in : -1,
                animated ? R.anim.sg_fade_out : -1, false, false);
        return page;
    }

    public void forwardNavigation(SGMainViewContainer from, String src, String previewSource, String title,
                                  JSONObject navigationBarParams, JSONObject params, boolean cached) {
        Bundle bundle = new Bundle();
        bundle.putString("src", src);
        bundle.putString("previewSrc", previewSource);
        bundle.putString("title", title);
        // Keys left out of the bundle stay absent for loadArguments; emulateBrowser is set only
        // when params is given, and then defaults to false.
        if (navigationBarParams != null) {
            bundle.putString("navigationBarParams", navigationBarParams.toString());
        }
        if (params != null) {
            bundle.putBoolean("emulateBrowser", params.optBoolean("emulateBrowser", false));
        }
        openPage(bundle, true);
    }

    /**
     * Closes the given page if it is on top and not the stack's only page.
     */
    public boolean closeView(SGMainViewContainer view) {
        // Refuses the root page, so closeView never empties the stack, and refuses any page that
        // is not on top.
        if (views.size() < 2 || views.peekFirst() != view) {
            zzgn.logVerbose(tag, "Cannot close the root or a hidden page of stack " + target);
            return false;
        }
        views.pop();
        // The page below fades back in while the closed page slides out to the right.
        stackContainer.showView(views.peekFirst(), view, R.anim.sg_fade_in, R.anim.sg_slide_out_right, true, true);
        return true;
    }

    /**
     * Back: the top page's own history first, then the page below it.
     */
    public boolean navigateBack() {
        SGMainViewContainer top = views.peekFirst();
        if (top == null) {
            return false;
        }
        // Example: with pages A and B (B on top) and no history in B, B.navigateBack is false, so
        // B is closed. With only A left, closeView refuses, and false tells the caller the back
        // press was not used.
        return top.navigateBack() || closeView(top);
    }

    /** The scanner covers the stack: its top page stops. */
    public void pauseNavigation() {
        SGMainViewContainer top = views.peekFirst();
        // Pages without a main web view are skipped.
        if (top != null && top.getMainWebView() != null) {
            top.getMainWebView().onPause();
        }
    }

    public void resumeNavigation() {
        SGMainViewContainer top = views.peekFirst();
        if (top != null && top.getMainWebView() != null) {
            top.getMainWebView().onResume();
        }
    }

    public void showNavigation() {
        stackContainer.showNavigationBar();
        // Both the container and the bar's own flag are updated, because hasNavigationBar reads
        // that flag.
        stackContainer.getNavigationBarContainer().setIsVisible(true);
    }

    public void hideNavigation() {
        stackContainer.hideNavigationBar();
        stackContainer.getNavigationBarContainer().setIsVisible(false);
    }

    public boolean hasNavigationBar() {
        SGNavigationBarContainer bar = stackContainer.getNavigationBarContainer();
        return bar != null && bar.getIsVisible();
    }

    public void updateNavigationBar(SGMainViewContainer view, String title, JSONObject params) {
        // Updates from any page but the top are dropped, so a covered page cannot change the bar.
        if (view == views.peekFirst() && hasNavigationBar()) {
            stackContainer.getNavigationBarContainer().updateNavigationBar(
                    new JSONArray().put(title == null ? JSONObject.NULL : title).put(params == null ? JSONObject.NULL : params));
        }
    }

    public void updatePageProgressInfo(String title, String url, boolean secure, boolean canShare, int historySize) {
        // With no bar, or with the bar hidden, the progress info is dropped.
        if (hasNavigationBar()) {
            stackContainer.getNavigationBarContainer().updatePageProgressInfo(title, url, secure, canShare, historySize);
        }
    }
}
