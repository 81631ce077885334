// Stand-in for Login with Amazon's generic scope: a is its name, b its optional data.
package com.amazon.identity.auth.device.api.authorization;

import org.json.JSONObject;

public class ScopeFactory$GenericScope implements Scope {
    public final String a;
    public JSONObject b;

    public ScopeFactory$GenericScope(String name) {
        this.a = name;
    }
}
