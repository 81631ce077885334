/*
 * Empty marker type; sendAppStart casts a StartupCallback to MeasurementClient.
 */
package app.network.startup;

public interface StartupCallback {
}
