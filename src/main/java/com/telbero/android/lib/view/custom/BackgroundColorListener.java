package com.telbero.android.lib.view.custom;

/**
 * Marker type of the handler that receives a page's background colour; SGWebView hands the colour
 * to a BackgroundColorHandler.
 */
public interface BackgroundColorListener {
}
