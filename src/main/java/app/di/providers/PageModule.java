package app.di.providers;

import android.app.Activity;

import app.pages.PageSource;

import com.telbero.android.lib.view.custom.container.SGMenuBarContainer;

/**
 * Holds the page container (the menu bar below the pages) and the host of the activity's pages;
 * the page factories read these fields each time they build objects.
 */
public class PageModule {
    public SGMenuBarContainer container;
    public Object host;

    /**
     * Builds a new PageSource for the given activity on each call. The container and host fields
     * are read by the page factories, not here.
     */
    public PageSource createPageSource(Activity activity) {
        return new PageSource(activity);
    }
}
