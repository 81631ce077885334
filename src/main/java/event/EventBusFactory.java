/*
 * Dagger factory with one shared instance that creates a new bus wrapper on each get. Every
 * wrapper wraps the same default greenrobot bus.
 */
package event;

import app.di.providers.Preconditions2;

import dagger.internal.Factory;

public final class EventBusFactory implements Factory<EventBus> {
    public static final EventBusFactory instance = new EventBusFactory();

    @Override
    public EventBus get() {
        EventBusImpl eventBus = new EventBusImpl();
        Preconditions2.checkNotNull(eventBus,
                "Cannot return null from a non-@Nullable @Provides method");
        return eventBus;
    }
}
