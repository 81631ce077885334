// Stand-in for Login with Amazon's RequestContext: the activity an authorization runs for and the
// listeners that get its outcome.
package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class RequestContext {
    public final Context context;
    public final List<AuthorizeListener> listeners = new ArrayList<>();

    private RequestContext(Context context) {
        this.context = context;
    }

    public static RequestContext create(Context context) {
        return new RequestContext(context);
    }

    public void registerListener(AuthorizeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
