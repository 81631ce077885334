package event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventBusImplTest {

    public static class PageEvent extends Event {
        final String page;

        PageEvent(String page) {
            this.page = page;
        }
    }

    public static class PageListener {
        final List<String> pages = new ArrayList<>();

        @Subscribe
        public void onEvent(PageEvent event) {
            pages.add(event.page);
        }
    }

    @Test
    public void eventsWithoutSubscriberAreHeldUntilOneIsPosted() {
        EventBusImpl bus = new EventBusImpl();
        PageListener listener = new PageListener();
        bus.postOrQueue(new PageEvent("start"));
        assertEquals(1, bus.stickyEvents.size());

        bus.post(listener);
        bus.postOrQueue(new PageEvent("cart"));

        assertEquals(List.of("start", "cart"), listener.pages);
        assertTrue(bus.stickyEvents.isEmpty());
        bus.bus.unregister(listener);
    }
}
