/*
 * Holds the ViewGroup that ViewBinderProvider reads; the field can be reassigned.
 */
package app.di.providers;

import android.view.ViewGroup;

public class ViewGroupHolder {
    public ViewGroup container;

    public ViewGroupHolder(ViewGroup container) {
        this.container = container;
    }
}
