/*
 * A test double for a page. attach wraps a PageRecorder in a dynamic proxy that implements
 * EventCallDispatcher and adds it to the bridge as a target. Each callEvent the bridge sends is
 * stored as a name and its JSONArray at the same index in two parallel lists, and last scans those
 * lists backwards.
 */
package app.core.events;

import core.mobile.sdk.lib.view.web.event.call.EventCallDispatcher;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands for a loaded page in tests: it keeps the events it gets through callEvent (a page
 * registers the events it handles with the register command).
 */
public class PageRecorder implements InvocationHandler {

    public final List<String> names = new ArrayList<>();
    public final List<JSONArray> parameters = new ArrayList<>();

    public static PageRecorder attach(EventBridge bridge) {
        PageRecorder page = new PageRecorder();
        bridge.addTarget((EventCallDispatcher) Proxy.newProxyInstance(PageRecorder.class.getClassLoader(),
                new Class<?>[] {EventCallDispatcher.class}, page));
        return page;
    }

    public JSONObject last(String name) {
        for (int i = names.size() - 1; i >= 0; i--) {
            if (names.get(i).equals(name)) {
                // Returns the first element of the newest matching call's array as an object. It
                // returns null when no call with that name was recorded or when that element is
                // not a JSONObject.
                return parameters.get(i).optJSONObject(0);
            }
        }
        return null;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if (method.getName().equals("callEvent")) {
            names.add((String) args[0]);
            parameters.add((JSONArray) args[1]);
        } else if (method.getName().equals("equals")) {
            // Identity-based equals and hashCode keep the proxy usable wherever targets are
            // compared or hashed. Every other method, callEvent included, returns null.
            return proxy == args[0];
        } else if (method.getName().equals("hashCode")) {
            return System.identityHashCode(proxy);
        }
        return null;
    }
}
