package app.location;

/**
 * Instances of this interface can be passed to the {@link LocationConnectionListener}.
 * They are started as soon as the google api client is connected.
 */
public interface PendingLocationRequest {

}
