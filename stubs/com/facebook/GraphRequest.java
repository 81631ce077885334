// Stand-in for the Facebook SDK's GraphRequest (not available here): the "me" request answers
// with the profile a run gives it in `me`, or with an error when there is none. h holds the
// parameters, c() is executeAsync().
package com.facebook;

import android.os.Bundle;

import c.e.u;

import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, u response);
    }

    public static volatile JSONObject me;

    public final AccessToken accessToken;
    public final GraphJSONObjectCallback callback;
    public Bundle h;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /**
     * Runs the callback synchronously, unlike the real asynchronous call.
     */
    public void c() {
        JSONObject profile = me;
        callback.onCompleted(profile, new u(profile == null ? new FacebookRequestError("no profile for this token") : null));
    }
}
