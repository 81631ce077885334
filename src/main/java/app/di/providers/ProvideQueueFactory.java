/*
 * Stateless Dagger factory shared through the INSTANCE singleton; each get() returns a new
 * TaskQueue and needs no inputs.
 */
package app.di.providers;

import dagger.internal.Factory;

public final class ProvideQueueFactory
    implements Factory {
    public static final ProvideQueueFactory INSTANCE = new ProvideQueueFactory();

    @Override public Object get() {
        TaskQueue queue = new TaskQueue();
        Preconditions2.checkNotNull(queue, "Cannot return null from a non-@Nullable @Provides method");
        return queue;
    }
}
