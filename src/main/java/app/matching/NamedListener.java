/*
 * Extends PlotTask so a runnable task also reports a name.
 */
package app.matching;

public interface NamedListener extends PlotTask {
    String getName();
}
