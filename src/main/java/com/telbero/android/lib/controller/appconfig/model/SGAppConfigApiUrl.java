package com.telbero.android.lib.controller.appconfig.model;

/**
 * One entry of the endpoints list: a name to show and the API server URL.
 */
public class SGAppConfigApiUrl {

    public String name;
    public String url;

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        // Spinner text: name A with url U gives "A (U)"; without a name, the url alone.
        return name != null ? name + " (" + url + ")" : String.valueOf(url);
    }
}
