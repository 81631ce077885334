package app.deeplink;

/**
 * @see DeepLinkHandler
 */
public interface DeepLinkCallback {

}
