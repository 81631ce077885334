package client.shop.sdk.lib.constants;

/**
 * Shared constants of the views; holds the presentation types of the drawer web view.
 */
public interface VersionPatterns {

    enum PresentationType {
        BACKGROUND, FOREGROUND, PUSHING
    }
}
