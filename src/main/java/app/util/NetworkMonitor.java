/*
 * Empty interface, implemented by ConnectivityCheck, that declares no methods.
 */
package app.util;

public interface NetworkMonitor {
}
