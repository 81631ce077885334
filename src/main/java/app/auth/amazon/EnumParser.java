/*
 * Converts a string to an enum constant by upper-casing it and calling Enum.valueOf, and returns
 * the given default when the name is null or matches no constant.
 */
package app.auth.amazon;

import com.google.android.gms.tagmanager.zzgn;

public class EnumParser {

    public static <T extends Enum<T>> T parseEnum(String name, T defaultValue, Class<T> enumClass) {
        T returnValue = defaultValue;
        try {
            returnValue = Enum.valueOf(enumClass, name.toUpperCase());
        }
        catch (IllegalArgumentException | NullPointerException exp) {
            // Both failures return defaultValue and differ only in the log line; for example
            // "always" gives ALWAYS and "sometimes" gives the default.
            if (exp instanceof IllegalArgumentException) {
                zzgn.logInfo("SGIdentityProviderAmazonUtil", "No matching value found for: " + name + ". Auto will be used", true);
            }
            else if (exp instanceof NullPointerException) {
                zzgn.logInfo("SGIdentityProviderAmazonUtil", "No valid name is given. Auto will be used.", true);
            }
        }
        return returnValue;
    }
}
