package app.pages;

import com.telbero.android.lib.view.custom.container.SGMenuBarContainer;

/**
 * The bar below the pages (the menu bar), whose height the pages keep free.
 */
public class PageContainerHolder {
    public SGMenuBarContainer footerContainer;

    /**
     * With this constructor pageSource stays null.
     */
    public PageContainerHolder(SGMenuBarContainer footerContainer) {
        this.footerContainer = footerContainer;
    }

    /** The activity the pages are shown in, when built by the page factory (ProvideWrapperFactory). */
    public PageSource pageSource;

    /**
     * Chains to the one-argument constructor so the footer is set the same way, then adds the page
     * source.
     */
    public PageContainerHolder(SGMenuBarContainer footerContainer, PageSource pageSource) {
        this(footerContainer);
        this.pageSource = pageSource;
    }
}
