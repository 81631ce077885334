package app.notification.timer;

public class RepeatingTask implements Runnable {
    public final Scheduler scheduler;
    public final Runnable task;

    public RepeatingTask(final Scheduler scheduler, final Runnable task) {
        this.scheduler = scheduler;
        this.task = task;
    }

    @Override
    public void run() {
        task.run();

        // re-post itself while the scheduler is active; the scheduler serves as the message token
        if (scheduler.active) scheduler.handler.postAtTime(this, scheduler, scheduler.nextRunTime());
    }
}
