/*
 * Adapts GoogleThreadRunner's task queue to java.util.concurrent.Executor, so code that takes an
 * Executor runs each command as a named job on that queue instead of on the caller's thread.
 */
package app.awareness.trigger;

import java.util.concurrent.Executor;

import app.matching.DelayedExecutor;
import app.matching.NamedListener;

public final class ThreadRunnerExecutor implements Executor {
    public final GoogleThreadRunner threadRunner;

    public ThreadRunnerExecutor(GoogleThreadRunner threadRunner) {
        this.threadRunner = threadRunner;
    }

    @Override
    public final void execute(final Runnable command) {
        ((DelayedExecutor) threadRunner.taskRunner).enqueue(new NamedListener() {
            @Override
            public void run() {
                command.run();
            }

            @Override
            public String getName() {
                // For example, an anonymous Runnable declared in a class Outer is named
                // "Executor:Outer$1".
                String commandName = command.getClass().getName();
                return "Executor:" + commandName;
            }
        });
    }
}
