/*
 * Single-method task contract; implementers do their work in run.
 */
package app.matching;

public interface PlotTask {
    void run();
}
