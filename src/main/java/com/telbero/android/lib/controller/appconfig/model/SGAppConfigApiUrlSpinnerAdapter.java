package com.telbero.android.lib.controller.appconfig.model;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter of the endpoints list; each entry shows as its text.
 */
public class SGAppConfigApiUrlSpinnerAdapter extends ArrayAdapter<SGAppConfigApiUrl> {

    public SGAppConfigApiUrlSpinnerAdapter(Context context, List<SGAppConfigApiUrl> apiUrls) {
        // ArrayAdapter fills the layout's text view with each entry's toString, so the text comes
        // from SGAppConfigApiUrl.
        super(context, android.R.layout.simple_spinner_item, apiUrls);
    }
}
