/*
 * Parses a CSS colour function into ARGB and sets it on the view it was built with. Text it cannot
 * parse is logged, and the view keeps its colour.
 */
package core.mobile.sdk.lib.ui.page.content.background;

import android.graphics.Color;
import android.view.View;

import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.lib.view.custom.BackgroundColorListener;

/**
 * Paints a view in the background colour the page reports, given as "rgb(r, g, b)" or
 * "rgba(r, g, b, a)" (the result of getComputedStyle, possibly JSON-quoted).
 */
public class BackgroundColorHandler implements BackgroundColorListener {
    public final View view;
    public String logTag = BackgroundColorHandler.class.getSimpleName();

    public BackgroundColorHandler(View view) {
        this.view = view;
    }

    public void applyColor(String color) {
        if (color == null) {
            return;
        }
        // Stripping quotes turns a JSON string such as "\"rgb(255, 0, 0)\"" into rgb(255, 0, 0).
        String value = color.replace("\"", "").trim();
        int open = value.indexOf('(');
        int close = value.indexOf(')');
        // An opening parenthesis must come before a closing one. A missing ) gives -1, which also
        // fails this check.
        if (open < 0 || close < open) {
            zzgn.logVerbose(logTag, "Unknown background color: " + color);
            return;
        }
        String[] parts = value.substring(open + 1, close).split(",");
        try {
            // CSS alpha runs from 0 to 1 and is scaled to 0..255. For example, 0.5 gives
            // round(127.5) = 128. Without a fourth part the colour is opaque.
            int alpha = parts.length > 3 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
            view.setBackgroundColor(Color.argb(alpha, Integer.parseInt(parts[0].trim()),
                    Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim())));
        } catch (RuntimeException e) {
            // Fewer than three parts, or a non-integer channel such as 12.5, throws above and ends
            // up here.
            zzgn.logVerbose(logTag, "Unknown background color: " + color);
        }
    }
}
