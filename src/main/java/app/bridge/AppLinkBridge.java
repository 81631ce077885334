package app.bridge;

/**
 * The link from the app's features to the app server; MeasurementClient implements it and its
 * users cast it back to send their server commands.
 */
public interface AppLinkBridge {
}
