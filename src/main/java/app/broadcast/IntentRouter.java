/*
 * Implementers report action strings and handle an Intent with a Callback.
 */
package app.broadcast;

import android.content.Intent;

import java.util.Collection;

public interface IntentRouter {
    Collection<String> getActions();
    void route(Intent intent, Callback callback);
}
