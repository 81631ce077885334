package app.plot;

/**
 * Callback for the plot engine.
 */
public interface PlotCallback {

}
