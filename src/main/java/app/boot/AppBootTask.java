/*
 * Wraps a boot runnable so it runs at most once: resume is synchronized and sets resumed before
 * running, so repeated or concurrent calls return early.
 */
package app.boot;

/**
 * Holds the app's boot until resume() runs it, once.
 */
public class AppBootTask {

    public final AppBootCallback callback;
    public final Runnable boot;
    public boolean resumed;

    public AppBootTask(AppBootCallback callback, Runnable boot) {
        this.callback = callback;
        this.boot = boot;
    }

    public synchronized void resume() {
        if (resumed) {
            return;
        }
        resumed = true;
        if (boot != null) {
            boot.run();
        }
    }
}
