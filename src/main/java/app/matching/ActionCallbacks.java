/*
 * Groups the Completion callback, a single no-argument notice that work has finished.
 */
package app.matching;

public interface ActionCallbacks {
  public static interface Completion {
    void onComplete();
  }
}
