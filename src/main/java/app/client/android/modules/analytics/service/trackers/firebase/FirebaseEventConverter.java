package app.client.android.modules.analytics.service.trackers.firebase;

/**
 * Turns the page's event names into names Firebase accepts: letters, digits and underscores,
 * starting with a letter, at most 40 characters.
 */
public class FirebaseEventConverter {

    public String toEventName(String name) {
        // Examples: " add to-cart " becomes "add_to_cart", "1st" becomes "event_1st", and null
        // becomes "event_". The prefix is added before truncating, so the result never exceeds 40
        // characters.
        String converted = name == null ? "" : name.trim().replaceAll("[^A-Za-z0-9_]", "_");
        if (converted.isEmpty() || !Character.isLetter(converted.charAt(0))) {
            converted = "event_" + converted;
        }
        return converted.length() > 40 ? converted.substring(0, 40) : converted;
    }
}
