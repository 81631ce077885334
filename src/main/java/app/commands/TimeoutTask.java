/*
 * Timer task whose run calls execute on its command batch; execute itself ignores any call after
 * the first.
 */
package app.commands;

import java.util.TimerTask;

/**
 * TimerTask that executes a command batch.
 */
public class TimeoutTask extends TimerTask {

    public final CommandBatch batch;

    public TimeoutTask(CommandBatch batch) {
        this.batch = batch;
    }

    @Override
    public void run() {
        batch.execute();
    }
}
