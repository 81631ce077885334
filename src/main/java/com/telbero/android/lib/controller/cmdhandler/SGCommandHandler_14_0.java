package com.telbero.android.lib.controller.cmdhandler;

import app.introslider.IntroSliderPresenter;
import app.json.GsonSerializer;
import app.webview.storage.WebStorageWriter;
import com.client.core.activity.ActivityHolder;
import com.google.gson.Gson;
import com.telbero.android.lib.view.custom.SGWebView;
import cookie.CookieStore;

import java.util.HashMap;
import java.util.Map;

/**
 * Level 14.0 of the command handler: the members its injectors set, and the web storage of the
 * pages (a value kept in the cache under its key; no value removes it).
 */
public class SGCommandHandler_14_0 extends SGCommandHandler_11_0 {
    public IntroSliderPresenter introSliderController;
    public CookieStore cookieController;

    public void setWebStorageEntry(String command, Map<String, Object> params, SGWebView originWebView) {
        // Numbers arrive as Double; the lifespan is cut to a long, 90.7 giving 90, and a missing
        // one passes 0.
        Double lifespan = (Double) params.get("lifespan");
        new WebStorageWriter(ActivityHolder.instance.cacheStore, new GsonSerializer(new Gson())).putWebStorageEntry(
                (String) params.get("key"), params.get("value"), lifespan != null ? lifespan.longValue() : 0L);
    }

    public Object setWebStorageEntry_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("key", String.class);
        // Optional and of any type; leaving it out passes null, which removes the entry.
        spec.put("+value", Object.class);
        spec.put("+lifespan", Double.class);
        return spec;
    }
}
