/*
 * Empty marker interface for tracking services; it declares no methods to implement.
 */
package app.tracking.base;

public interface TrackingService {

}
