/*
 * Turns connectivity broadcasts into change notifications. Each broadcast is read into a
 * ConnectivityStatus by the monitor's checker and compared with the monitor's currentState. Only a
 * status that differs is stored and pushed to every registered listener, so repeated broadcasts
 * with an equal status produce one notification.
 */
package com.telbero.android.lib.controller.connectivity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.network.connectivity.ConnectivityListener;
import app.network.connectivity.ConnectivityMonitor;
import app.network.connectivity.ConnectivityNotifier;
import app.network.connectivity.ConnectivityStatus;

import java.util.ArrayList;
import java.util.Iterator;

public class SGNetworkChangeReceiver extends BroadcastReceiver
{
    public SGNetworkChangeReceiver (ConnectivityMonitor connectivityMonitor)
    {
        this.monitor = connectivityMonitor;
    }

    public ConnectivityMonitor monitor;

    @Override
    public void onReceive (Context context, Intent intent)
    {
        ConnectivityMonitor connectivityMonitor = monitor;
        // The raw context and intent are handed to the monitor's checker, which decides how the
        // broadcast maps to a status.
        ConnectivityStatus status = connectivityMonitor.checker.readConnectivityState(context, intent);
        ConnectivityStatus lastStatus = connectivityMonitor.currentState;

        // Only notify the listeners when the status has changed.
        if (lastStatus == null || !lastStatus.equals(status))
        {
            // The new status is stored before any listener runs, so a listener that reads
            // currentState sees the status it is being told about.
            connectivityMonitor.currentState = status;

            // Iterate over a copy of the registered listeners.
            for (Iterator iterator = new ArrayList<>(connectivityMonitor.listeners).iterator(); iterator.hasNext();)
            {
                ConnectivityListener listener = (ConnectivityListener) iterator.next();
                ((ConnectivityNotifier) listener).notifyConnectivityChanged(status);
            }
        }
    }


}
