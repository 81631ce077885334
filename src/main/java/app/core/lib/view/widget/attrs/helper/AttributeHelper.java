/*
 * Static readers for attributes of the IntroSlider styleable, each obtaining and recycling its own
 * typed array per call.
 */
package app.core.lib.view.widget.attrs.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.telbero.android.shopgateintroslider.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads attributes of the IntroSlider styleable by index.
 */
public final class AttributeHelper {

    private AttributeHelper() {
    }

    public static String getString(int index, Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.IntroSlider);
        try {
            return array.getString(index);
        } finally {
            array.recycle();
        }
    }

    /**
     * The resource ids of the array resource the attribute names; empty when it names none.
     */
    public static List<Integer> getInts(int index, Context context, AttributeSet attrs) {
        List<Integer> values = new ArrayList<>();
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.IntroSlider);
        // 0 means the attribute is absent or names no resource, which gives an empty list.
        int arrayId = array.getResourceId(index, 0);
        // Recycled before the array resource is read, since only its id is needed from here on.
        array.recycle();
        if (arrayId != 0) {
            TypedArray items = context.getResources().obtainTypedArray(arrayId);
            for (int n = 0; n < items.length(); n++) {
                // Each item's resource id in order; an item that is not a resource reference gives
                // 0. An array of three drawables yields three ids.
                values.add(items.getResourceId(n, 0));
            }
            items.recycle();
        }
        return values;
    }
}
