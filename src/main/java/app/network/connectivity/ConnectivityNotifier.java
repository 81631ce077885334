/*
 * Joins a ConnectivityMonitor's listener list when constructed. It turns a ConnectivityStatus into
 * a one-element JSON array holding connected and, when a network type is known, its type and
 * network, and sends that through the ConfigStore.
 */
package app.network.connectivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.webview.event.ConfigStore;

/**
 * Registers itself at a {@link ConnectivityMonitor} and sends connectivity changes as
 * "connectivityDidChange" events.
 */
public class ConnectivityNotifier implements ConnectivityListener {

    public ConfigStore eventSender;

    public ConnectivityNotifier(ConnectivityMonitor monitor, ConfigStore sender) {
        if (!monitor.listeners.contains(this))
            monitor.listeners.add(this);

        eventSender = sender;
    }

    public void notifyConnectivityChanged(ConnectivityStatus state) {

        JSONArray okParams = new JSONArray();
        JSONObject param = new JSONObject();
        try {
            param.put("connected", state.connected);
            // A disconnected status has null networkInfo, so its object holds only connected.
            if (state.networkInfo != null) {
                param.put("type", state.networkInfo.generationType);
                param.put("network", state.networkInfo.networkName);
            }
            okParams.put(param);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put throws, param is never added, and the event is still sent, with an empty array.
        eventSender.sendEvent("connectivityDidChange", okParams);
    }
}
