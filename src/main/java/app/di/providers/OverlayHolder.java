/*
 * Holds the SGInterjectionOverlay that OverlayProvider reads; the field is public and can be
 * reassigned.
 */
package app.di.providers;

import com.telbero.android.lib.view.custom.layer.SGInterjectionOverlay;

public class OverlayHolder {
    public SGInterjectionOverlay overlay;

    public OverlayHolder(SGInterjectionOverlay overlay) {
        this.overlay = overlay;
    }
}
