package app.listeners;

/**
 * Keeps the layers shown on top of the activity; the layers register with it when shown.
 */
public interface LayerHost {
}
