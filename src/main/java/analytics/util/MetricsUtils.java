/*
 * Converts between density-independent pixels and pixels, and splits a version string into its
 * first two numeric parts. It implements VersionPatterns so that it can use versionPattern without
 * qualification.
 */
package analytics.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.client.core.activity.ActivityHolder;
import core.app.platform.modules.commands.VersionPatterns;

import java.util.regex.Matcher;

public class MetricsUtils implements VersionPatterns {

    public static int dpToPx(float dp, Context context) {

        // applyDimension with the DIP unit scales dp by the display's density factor, and the int
        // cast then truncates, so 10.5 becomes 10.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int scaleForDensity(int dp, int density) {
        // a missing density falls back to 240 dpi
        if(density == 0) {
            density = 240;
        }
        // Scales dp by density/160 and rounds to the nearest int. For example, density 480 and dp
        // 10 give 3.0 × 10 = 30, while density 0 becomes 240 and gives 1.5 × 10 = 15.
        return Math.round((float)density / DisplayMetrics.DENSITY_MEDIUM * dp);
    }

    public static int pxToDp(float px, float density) {

        // a missing density falls back to 240 dpi
        if(density == 0) {
            density = 240;
        }
        // Reverses scaleForDensity: px 30 at density 480 gives 30 × 160 / 480 = 10.
        return Math.round(px * DisplayMetrics.DENSITY_MEDIUM / density);
    }

    public static int[] parseVersionParts(String input) {
        // Returned as the major and feature parts [1, 0] when the input does not match.
        int[] result = {1, 0};
        Matcher parser = versionPattern.matcher(input);
        // matches() requires the whole string to fit the pattern; groups 1 and 2 are parsed as the
        // major and feature numbers. A null input throws from matcher().
        if(parser.matches()) {
            int major = Integer.parseInt(parser.group(1));
            int feature = Integer.parseInt(parser.group(2));
            result = new int[]{major, feature};
        } else {
            // A malformed string is reported through the server log and the default is kept
            // instead of throwing.
            ActivityHolder.instance.serverLogEventFactory.log(
                    "c.h.a.d.l.g0.a" + ": getVersionNumberParts()" + "/detected malformed version string: " + input
            );
        }
        return result;
    }
}
