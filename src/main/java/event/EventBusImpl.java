/*
 * Wraps the default greenrobot bus and queues events that no subscriber can yet receive.
 * postOrQueue delivers an event at once or queues it, and post registers a subscriber and then
 * retries the queue. An event posted before its subscriber exists therefore reaches that
 * subscriber when it registers.
 */
package event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class EventBusImpl implements EventBus {
    public final org.greenrobot.eventbus.EventBus bus;
    /**
     * Waiting events in arrival order, which is also the order they are delivered in.
     */
    public final List<Event> stickyEvents;

    public EventBusImpl() {
        bus = org.greenrobot.eventbus.EventBus.getDefault();
        stickyEvents = Collections.synchronizedList(new ArrayList<Event>());
    }

    /**
     * Registers the subscriber, then delivers the held-back events it takes.
     */
    public void post(Object event) {
        bus.register(event);
        flushStickyEvents();
    }

    /**
     * Delivers held-back events whose type now has a registered subscriber and removes them
     * from the backlog.
     */
    public final void flushStickyEvents() {
        // A synchronized list's iterator needs the list's lock held by hand for the whole pass.
        synchronized (stickyEvents) {
            Iterator<Event> eventIterator = stickyEvents.iterator();
            while (eventIterator.hasNext()) {
                Event bufferedEvent = eventIterator.next();
                if (bus.hasSubscriberForEvent(bufferedEvent.getClass())) {
                    bus.post(bufferedEvent);
                    eventIterator.remove();
                }
            }
        }
    }

    public void postOrQueue(Event event) {
        if (bus.hasSubscriberForEvent(event.getClass())) {
            bus.post(event);
        } else {
            stickyEvents.add(event);
        }
    }
}
