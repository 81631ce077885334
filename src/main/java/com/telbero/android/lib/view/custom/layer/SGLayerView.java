/*
 * A RelativeLayout that infers keyboard show and hide from each measure pass and reports it to
 * registered listeners. onMeasure compares the height from the last layout with the proposed
 * height and calls one of the two notify methods. Both notify methods walk the listener list, cast
 * each entry to BaseLayer and log a warning under that layer's logTag. Every registered listener
 * must therefore be a BaseLayer, or the cast throws ClassCastException.
 */
package com.telbero.android.lib.view.custom.layer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import app.listeners.LayerListener;
import app.layer.impl.BaseLayer;

import com.google.android.gms.tagmanager.zzgn;

import java.util.ArrayList;
import java.util.Iterator;

public class SGLayerView extends RelativeLayout {
    public String tag = SGLayerView.class.getSimpleName();
    public ArrayList<LayerListener> listeners = new ArrayList();

    /**
     * Delegates with null attrs, so this constructor also turns over-scroll off.
     */
    public SGLayerView(Context context) {
        this(context, null);
    }

    public SGLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout editor preview skips this setting; at runtime over-scroll is turned off.
        if (!isInEditMode()) {
            // disable stretch over the borders
            setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    public SGLayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            // disable stretch over the borders
            setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    /**
     * Null is ignored. Duplicates are kept, so a listener added twice is visited twice.
     * ArrayList.remove drops only the first match.
     */
    public void addListener(LayerListener keyboardListener) {
        if (keyboardListener != null) {
            listeners.add(keyboardListener);
        }
    }

    public void removeListener(LayerListener keyboardListener) {
        if (keyboardListener != null) {
            listeners.remove(keyboardListener);
        }
    }

    public void notifyKeyboardHidden() {
        Iterator<LayerListener> it = listeners.iterator();

        while (it.hasNext()) {
            // registered listeners are layers
            BaseLayer next = (BaseLayer) it.next();

            zzgn.logWarning(next.logTag, "onKeyboardHidden");
        }
    }

    public void notifyKeyboardShown() {
        Iterator<LayerListener> it = listeners.iterator();

        while (it.hasNext()) {
            // registered listeners are layers
            BaseLayer next = (BaseLayer) it.next();

            zzgn.logWarning(next.logTag, "onKeyboardShown");
        }
    }

    @Override // android.view.View
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int size = MeasureSpec.getSize(heightMeasureSpec);
        int height = getHeight();

        // getHeight() is the size from the previous layout. If it was 1800 and 1000 is now
        // proposed, the view is shrinking and the keyboard is taken as shown. If the sizes are
        // swapped, the keyboard is taken as hidden. Equal sizes notify nobody.
        if (height > size) {
            notifyKeyboardShown();
        } else if (height < size) {
            notifyKeyboardHidden();
        }

        zzgn.logWarning(tag, "onMeasure(), actualHeight: " + height + ", proposedHeight: " + size);
    }
}
