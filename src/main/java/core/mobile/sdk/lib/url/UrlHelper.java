package core.mobile.sdk.lib.url;

/**
 * Tells app-server page sources ("sgapi:path") from plain URLs.
 */
public final class UrlHelper {
    public static final String SCHEME = "sgapi:";

    private UrlHelper() {
    }

    public static boolean isSgUrl(String source) {
        // The prefix check ignores case, so "SGAPI:start" counts; null is never an sgapi source.
        return source != null && source.regionMatches(true, 0, SCHEME, 0, SCHEME.length());
    }

    /**
     * "sgapi:start" gives "start"; other sources are returned as they are.
     */
    public static String extractPath(String source) {
        // A null source is returned as null.
        return isSgUrl(source) ? source.substring(SCHEME.length()) : source;
    }
}
