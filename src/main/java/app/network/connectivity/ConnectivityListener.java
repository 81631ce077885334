package app.network.connectivity;

/**
 * Marker for objects registered at a {@link ConnectivityMonitor}.
 */
public interface ConnectivityListener {}
