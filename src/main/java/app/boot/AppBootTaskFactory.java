package app.boot;

/**
 * Makes the boot tasks of an activity; each runs the activity's boot when resumed.
 */
public class AppBootTaskFactory {

    public final Runnable boot;

    public AppBootTaskFactory(Runnable boot) {
        this.boot = boot;
    }

    /**
     * All tasks share one boot runnable but each has its own once-only flag, so two tasks can each
     * run it.
     */
    public AppBootTask create(AppBootCallback callback) {
        return new AppBootTask(callback, boot);
    }
}
