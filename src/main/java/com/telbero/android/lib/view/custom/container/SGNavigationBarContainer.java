/*
 * Container for the navigation bar web view. It forwards progress, data and appear/disappear
 * events into the page through its EventCallDispatcher, and on a height change recomputes the
 * margins of the page containers in the one navigation stack it belongs to. setNavigationStack
 * must be called with a NavigationStack before onHeightChanged runs. The progress methods log an
 * error instead of failing when the web view is null, while the enable and disable methods call it
 * without a check.
 */
package com.telbero.android.lib.view.custom.container;

import android.content.Context;
import android.util.AttributeSet;

import app.navigation.NavigationStack;
import app.navigation.NavigationStackInterface;
import core.mobile.sdk.lib.view.web.event.call.EventCallDispatcher;

import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.lib.view.custom.navigationstack.SGMainViewContainer;

import java.util.Iterator;

import org.json.JSONArray;

/**
 * This class is the parent container of the navigation bar web view.
 */
public class SGNavigationBarContainer extends SGSimpleWebViewContainer
{
    //region VARIABLES
    /**
     * Holds the navigation stack
     */
    public NavigationStackInterface navigationStack;
    //endregion

    //region CONSTANT
    public String tag = SGNavigationBarContainer.class.getSimpleName();
    //endregion

    //region CONSTRUCTORS
    public SGNavigationBarContainer(Context context)
    {
        super(context);
    }

    /**
     * Unlike the menu bar, this constructor takes no stack controller. The stack is supplied
     * separately through setNavigationStack.
     */
    public SGNavigationBarContainer(Context context, boolean loadingVisible)
    {
        super(context, loadingVisible);
    }

    public SGNavigationBarContainer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SGNavigationBarContainer(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    //endregion

    //region B----------FUNCTIONALITY
    /**
     * Sets the parent navigation stack
     *
     * @param  navigationStack  the navigation stack to be set
     */
    public void setNavigationStack(NavigationStackInterface navigationStack)
    {
        this.navigationStack = navigationStack;
    }
    //endregion

    //region B----------EVENT FUNCTIONS
    /**
     * Prepares the updateNavigationBar event
     *
     * @param  data  the navigation bar data
     */
    public void updateNavigationBar(JSONArray data)
    {
        // Only data is checked here, so webView must be non-null. A null array is logged as an
        // error and no event is sent.
        if(data != null)
        {
            ((EventCallDispatcher) this.webView.getEventCallHelper()).callEvent("updateNavigationBar", data);
        }
        else
        {
            zzgn.logError(tag, "updateNavigationBar/SGWebView of SGNavigationBarContainer is null.", false);
        }
    }

    /**
     * Prepares the SGEventBeginPageProgress
     */
    public void beginPageProgress()
    {
        // webView is null after destroyWebView. Calls made then are logged and dropped rather than
        // thrown.
        if(this.webView != null)
        {
            ((EventCallDispatcher) this.webView.getEventCallHelper()).dispatchBeginPageProgress();
        }
        else
        {
            zzgn.logError(tag, "prepareSGEventBeginPageProgress/SGWebView of SGNavigationBarContainer is null.", false);
        }
    }

    /**
     * Prepares the SGEventEndPageProgress
     */
    public void endPageProgress()
    {
        if(this.webView != null)
        {
            ((EventCallDispatcher) this.webView.getEventCallHelper()).dispatchEndPageProgress();
        }
        else
        {
            zzgn.logError(tag, "prepareSGEventEndPageProgress/SGWebView of SGNavigationBarContainer is null.", false);
        }
    }

    /**
     * Prepares the SGEventUpdatePageProgress
     */
    public void updatePageProgress(float value)
    {
        if(this.webView != null)
        {
            ((EventCallDispatcher) this.webView.getEventCallHelper()).dispatchUpdatePageProgress(value);
        }
        else
        {
            zzgn.logError(tag, "prepareSGEventUpdatePageProgress/SGWebView of SGNavigationBarContainer is null.", false);
        }
    }

    /**
     * Showing and hiding the bar map to viewDidAppear and viewDidDisappear, both with the same two
     * flags. There is no null check, so these need a live webView.
     */
    public void enableNavigationBar()
    {
        ((EventCallDispatcher) this.webView.getEventCallHelper()).viewDidAppear(true, false);
    }

    public void disableNavigationBar()
    {
        ((EventCallDispatcher) this.webView.getEventCallHelper()).viewDidDisappear(true, false);
    }

    /**
     * The back button is signalled through the "will" variants, viewWillAppear and
     * viewWillDisappear, which keeps it distinct from the bar's own "did" events.
     */
    public void enableBackButton()
    {
        ((EventCallDispatcher) this.webView.getEventCallHelper()).viewWillAppear(true, false);
    }

    public void disableBackButton()
    {
        ((EventCallDispatcher) this.webView.getEventCallHelper()).viewWillDisappear(true, false);
    }

    /**
     * Prepares the SGEventUpdatePageProgressInfo
     */
    public void updatePageProgressInfo(String text, String detailText, boolean firstOption, boolean secondOption, int value)
    {
        // All five values are passed through unchanged; no range or null check is applied to the
        // text or the number.
        if(this.webView != null)
        {
            ((EventCallDispatcher) this.webView.getEventCallHelper()).dispatchUpdatePageProgressInfo(text, detailText, firstOption, secondOption, value);
        }
        else
        {
            zzgn.logError(tag, "prepareSGEventUpdatePageProgressInfo/SGWebView of SGNavigationBarContainer is null.", false);
        }
    }
    //endregion

    @Override
    public void onHeightChanged(int containerHeight)
    {
        // navigationStack must already be set and be a NavigationStack, because it is cast and
        // iterated with no null check, unlike in the menu bar's version.
        super.containerHeight = containerHeight;

        Iterator<SGMainViewContainer> iterator = ((NavigationStack) navigationStack).iterator();
        while (iterator.hasNext())
        {
            iterator.next().setWebViewMargins();
        }
    }
}
