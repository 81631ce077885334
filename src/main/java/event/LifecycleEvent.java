/*
 * Event carrying one lifecycle event type, fixed at construction.
 */
package event;

public class LifecycleEvent extends Event {

    public final LifecycleEventType type;

    public LifecycleEvent(final LifecycleEventType type) {
        this.type = type;
    }

}
