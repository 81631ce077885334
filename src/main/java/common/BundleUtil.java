package common;

import android.os.Bundle;

import com.google.android.gms.tagmanager.zzgn;

import java.util.HashMap;
import java.util.Map;

/**
 * Small helpers for bundles, string builders and joined log lines.
 */
public final class BundleUtil {

    /**
     * The bundle holds this one string entry; a null value is stored as null under the key.
     */
    public static Bundle bundleOf(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    public static StringBuilder builderWith(String start) {
        return new StringBuilder(start);
    }

    /**
     * Logs the two parts joined under the given tag.
     */
    public static void logJoined(String first, String second, String tag) {
        zzgn.logDebug(tag, first + second);
    }

    /**
     * Joins the parts, null parts as "null"; a builder given as a part contributes its text.
     */
    public static String concat(CharSequence... parts) {
        return concatToBuilder(parts).toString();
    }

    /**
     * Null parts are appended as the text "null"; no parts gives an empty builder.
     */
    public static StringBuilder concatToBuilder(CharSequence... parts) {
        StringBuilder builder = new StringBuilder();
        for (CharSequence part : parts) {
            builder.append(part);
        }
        return builder;
    }

    public static void logConcat(String first, String second, String tag) {
        zzgn.logDebug(tag, first + second);
    }

    public static void logDebug(String first, String second, String tag) {
        // Unlike logJoined and logConcat, this passes true as a third argument.
        zzgn.logDebug(tag, first + second, true);
    }

    /**
     * A mutable map of the given key and value pairs.
     */
    public static Map<String, Object> mapOf(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        // Elements are read as key, value pairs. A trailing unpaired element is ignored, a later
        // duplicate key overwrites the earlier one, and a non-string key throws
        // ClassCastException. Example: mapOf("a", 1, "b") gives {a=1}.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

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
        // This changes the given builder. Example: builder "a", separator ", " and text "b" leave
        // the builder holding "a, b", which is also returned.
        return builder.append(separator).append(text).toString();
    }

    /**
     * A new builder holding the two texts.
     */
    public static StringBuilder startBuilder(String first, String second) {
        return new StringBuilder(first).append(second);
    }
}
