package core.mobile.sdk.lib.view.web.source;

/**
 * Type under which the activity graph hands out the page source loader (PageSourceLoaderImpl).
 */
public interface PageSourceLoader {
}
