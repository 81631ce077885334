/*
 * Builds the connectivity chain in dependency order: a fresh ConnectivityChecker, a
 * ConnectivityMonitor that takes a context and that checker, and a ConnectivityNotifier that takes
 * the monitor plus a ConfigStore.
 */
package app.di.providers;

import android.content.Context;
import app.webview.event.ConfigStore;
import app.network.connectivity.ConnectivityChecker;
import app.network.connectivity.ConnectivityMonitor;
import app.network.connectivity.ConnectivityNotifier;

public class ClientModule {

    public ConnectivityMonitor createClient(Context context, ConnectivityChecker clientBuilder) {
        return new ConnectivityMonitor(context, clientBuilder);
    }

    public ConnectivityChecker createClientBuilder(){
        return new ConnectivityChecker();
    }

    public ConnectivityNotifier createDispatcher(ConnectivityMonitor client, ConfigStore configStore) {
        return new ConnectivityNotifier(client , configStore);
    }

}
