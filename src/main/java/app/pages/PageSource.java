package app.pages;

import android.app.Activity;

/**
 * The activity that the pages of a PageContainerHolder are shown in (PageModule.createPageSource).
 */
public class PageSource {

    public final Activity activity;

    /**
     * The activity is stored as given; null is not rejected here.
     */
    public PageSource(Activity activity) {
        this.activity = activity;
    }
}
