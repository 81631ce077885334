/*
 * Expands {key} placeholders in a text using a geofence's id and label and two property maps, and
 * returns the result as a new string.
 */
package app.util;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PlaceholderFiller {
    /**
     * Matches, case-insensitively, a key in braces made of letters, digits, hyphens and
     * underscores. Group 1 holds the key without the braces.
     */
    public static Pattern placeholderPattern = Pattern.compile("(?i)\\{([a-z\\-_0-9]+)\\}");

    /**
     * Replaces {key} placeholders; unknown keys are left as they are.
     */
    public static String fillPlaceholders(
            final String text,
            final String geofenceId,
            final String geofenceLabel,
            final Map<String, String> geofenceProperties,
            final Map<String, String> userProperties) {
        if (text == null) {
            return "";
        }

        final Matcher matcher = placeholderPattern.matcher(text);
        final StringBuffer buffer = new StringBuffer(text.length());

        String value;
        while (matcher.find()) {
            // Keys are lowercased before lookup, so map keys must be lowercase to match. The
            // beacon aliases resolve the same way as the geofence ones, and user properties win
            // over geofence properties with the same key.
            final String key = matcher.group(1).toLowerCase();

            if ("geofenceid".equals(key) || "beaconid".equals(key)) {
                value = geofenceId;
            } else if ("geofencelabel".equals(key) || "beaconlabel".equals(key)) {
                value = geofenceLabel;
            } else if (userProperties.containsKey(key)) {
                value = userProperties.get(key);
            } else {
                value = geofenceProperties.get(key);

                if (value == null) {
                    // An unknown key puts the matched text back, so {Foo} stays {Foo}.
                    value = matcher.group();
                }
            }

            // quoteReplacement makes $ and backslashes in the value literal instead of group
            // references.
            matcher.appendReplacement(buffer, Matcher.quoteReplacement(value));
        }

        matcher.appendTail(buffer);
        return buffer.toString();
    }
}
