package app.listeners;

/**
 * A layer that listens to its SGLayerView (keyboard shown or hidden).
 */
public interface LayerListener {
}
