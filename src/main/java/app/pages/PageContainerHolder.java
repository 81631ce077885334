package app.pages;

import com.telbero.android.lib.view.custom.container.SGMenuBarContainer;

/**
 * The bar below the pages (the menu bar), whose height the pages keep free.
 */
public class PageContainerHolder {
    public SGMenuBarContainer footerContainer;

    public PageContainerHolder(SGMenuBarContainer footerContainer) {
        this.footerContainer = footerContainer;
    }
}
