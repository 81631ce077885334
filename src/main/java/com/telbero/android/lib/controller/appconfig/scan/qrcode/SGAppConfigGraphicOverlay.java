package com.telbero.android.lib.controller.appconfig.scan.qrcode;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * A view which renders a series of custom graphics to be overlaid on top of an associated preview
 * (i.e., the camera preview).
 */
public class SGAppConfigGraphicOverlay<T extends SGAppConfigGraphicOverlay.Graphic> extends View {

    /**
     * Guards graphics, firstGraphic and the preview size between the camera thread and the UI
     * thread.
     */
    public final Object lock = new Object();
    public int previewWidth;
    public int previewHeight;
    /**
     * A HashSet, so draw order is not defined and a graphic that is already present is not added
     * twice.
     */
    public Set<T> graphics = new HashSet<>();
    public T firstGraphic;

    /**
     * Base class for a custom graphics object to be rendered within the graphic overlay. Subclass
     * this and implement the {@link Graphic#draw(Canvas)} method to define the graphics element.
     */
    public abstract static class Graphic {
        public abstract void draw(final Canvas canvas);
    }

    public SGAppConfigGraphicOverlay(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Removes all graphics from the overlay.
     */
    public void clear() {
        synchronized (lock) {
            graphics.clear();
            firstGraphic = null;
        }

        // postInvalidate is used instead of invalidate so the method can be called from a thread
        // other than the UI thread.
        postInvalidate();
    }

    /**
     * Returns the first graphic. If there are no graphics then return null.
     */
    public T getFirstGraphic() {
        synchronized (lock) {
            return firstGraphic;
        }
    }

    /**
     * Draws the overlay with its associated graphic objects.
     */
    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        synchronized (lock) {
            // Canvas size is read only when a preview size is known, but the values are not used.
            if ((previewWidth != 0) && (previewHeight != 0)) {
                canvas.getWidth();
                canvas.getHeight();
            }

            // Drawing holds the lock, so graphics cannot change during a pass; draw methods must
            // not call back into locked methods from another thread.
            for (final Graphic graphic : graphics) {
                graphic.draw(canvas);
            }
        }
    }

    /**
     * The facing argument is ignored; only the preview size is stored, and a redraw is requested.
     */
    public void setCameraInfo(final int previewWidth, final int previewHeight, final int facing) {
        synchronized (lock) {
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
        }
        postInvalidate();
    }
}
