/*
 * Adds no behaviour to DrawerLayout. Each of the three constructors passes its arguments straight
 * to the matching superclass constructor, so the layout can be created in code or inflated from
 * XML with or without a style.
 */
package com.telbero.android.lib.view.custom.backgroundmenu.drawer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The drawer layout of the background menu; SGDrawerView drives it.
 */
public class SGDrawerLayout extends DrawerLayout {

    public SGDrawerLayout(Context context) {
        super(context);
    }

    public SGDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SGDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
