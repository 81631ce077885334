/*
 * A web view subclass that adds two fields with getters and setters: a gesture-lock flag, which
 * starts false, and a presentation type, which stays null until set.
 */
package com.telbero.android.lib.view.custom.backgroundmenu.drawer;

import android.content.Context;
import android.util.AttributeSet;

import com.telbero.android.lib.view.custom.SGWebView;

import core.app.platform.modules.commands.VersionPatterns;

public class SGDrawerWebView extends SGWebView {
    //region VARIABLES
    //Gesture
    public boolean gestureLocked;

    //Presentation type
    public VersionPatterns.PresentationType presentationType;
    //endregion

    //region CONSTRUCTORS
    public SGDrawerWebView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
    }

    public SGDrawerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SGDrawerWebView(Context context) {
        super(context);
    }

    //endregion

    public boolean isGestureLocked() {
        // Returns only the stored flag. Nothing in this class applies it to touch handling.
        return gestureLocked;
    }
    public void setGestureLocked(boolean gestureLocked) {
        this.gestureLocked = gestureLocked;
    }

    public VersionPatterns.PresentationType getPresentationType() {
        return presentationType;
    }
    public void setPresentationType(VersionPatterns.PresentationType presentationType) {
        this.presentationType = presentationType;
    }
}
