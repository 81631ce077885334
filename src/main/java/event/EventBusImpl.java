package event;

import k.b.a.c_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Holds back events that have no subscriber yet and delivers them on a later post.
 */
public class EventBusImpl implements EventBus {
    public final c_2 bus;
    public final List<Event> stickyEvents;

    public EventBusImpl() {
        bus = c_2.b();
        // Synchronized list, because events may be queued from several threads.
        stickyEvents = Collections.synchronizedList(new ArrayList<Event>());
    }

    public void post(Object event) {
        bus.b(event);
        flushStickyEvents();
    }

    /**
     * Delivers held-back events whose type now has a registered subscriber and removes them
     * from the backlog.
     */
    public final void flushStickyEvents() {
        // Hold the list lock while iterating, since the synchronized wrapper does not lock
        // iterators.
        synchronized (stickyEvents) {
            Iterator<Event> eventIterator = stickyEvents.iterator();
            while (eventIterator.hasNext()) {
                Event bufferedEvent = eventIterator.next();
                if (bus.a(bufferedEvent.getClass())) {
                    bus.a(bufferedEvent);
                    eventIterator.remove();
                }
            }
        }
    }

    /**
     * Delivers the event now if its exact class has a subscriber, otherwise queues it for
     * flushStickyEvents.
     */
    public void postOrQueue(Event event) {
        if (bus.a(event.getClass())) {
            bus.a(event);
        } else {
            stickyEvents.add(event);
        }
    }
}
