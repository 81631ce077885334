package app.util;

/**
 * Small string building helpers.
 */
public final class BundleUtil {
    private BundleUtil() {}

    /**
     * Appends each part to the builder, in order.
     */
    public static StringBuilder appendAll(StringBuilder builder, String... parts) {
        for (String part : parts) {
            builder.append(part);
        }
        return builder;
    }

    /**
     * Appends the separator and the text, and returns the whole builder's text.
     */
    public static String join(StringBuilder builder, String separator, String text) {
        return builder.append(separator).append(text).toString();
    }

    /**
     * A new builder holding the two texts.
     */
    public static StringBuilder startBuilder(String first, String second) {
        return new StringBuilder(first).append(second);
    }
}
