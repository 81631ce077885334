/*
 * Holds the context, the checker, a status field and the listener list. On construction it
 * registers the checker's receiver for CONNECTIVITY_ACTION broadcasts on the given context.
 */
package app.network.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * ConnectivityMonitor registers a receiver created by the {@link ConnectivityChecker} to listen to
 * network changes.
 */
public class ConnectivityMonitor {

    public ConnectivityChecker checker;

    public ConnectivityStatus currentState;

    /**
     * ConnectivityNotifier adds itself to this list in its constructor.
     */
    public List<ConnectivityListener> listeners = new ArrayList<>();

    public Context context;

    public ConnectivityMonitor(Context context, ConnectivityChecker sgConnectivityChecker) {
        this.context = context;
        this.checker = sgConnectivityChecker;
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

        // Passing this hands the monitor itself to the receiver before registration.
        BroadcastReceiver receiver = checker.createReceiver(this);

        this.context.registerReceiver(receiver, filter);
    }
}
