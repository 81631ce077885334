// Stand-in for the Facebook SDK's AppEventsLogger (obfuscated name n; not available here): the
// logger keeps each logged event (name, value, parameters) in `events`, in order, instead of
// sending it to Facebook.
package c.e.f0;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class n {

    /** One logged app event. */
    public static class Event {
        public final String name;
        public final Double value;
        public final Bundle parameters;

        public Event(String name, Double value, Bundle parameters) {
            this.name = name;
            this.value = value;
            this.parameters = parameters;
        }
    }

    /** The logger's implementation object, as the SDK exposes it. */
    public static class Impl {
        public void a(String eventName) {
            a(eventName, null);
        }

        public void a(String eventName, Bundle parameters) {
            events.add(new Event(eventName, null, parameters));
        }

        public void a(String eventName, double valueToSum, Bundle parameters) {
            events.add(new Event(eventName, valueToSum, parameters));
        }

        /** logPurchase */
        public void a(BigDecimal amount, Currency currency, Bundle parameters) {
            Bundle all = parameters == null ? new Bundle() : new Bundle(parameters);
            all.putString("fb_currency", currency.getCurrencyCode());
            events.add(new Event("fb_mobile_purchase", amount.doubleValue(), all));
        }

        /** logPushNotificationOpen */
        public void a(Bundle payload, String action) {
            // The action is ignored here; the SDK adds it to the event's parameters.
            events.add(new Event("fb_mobile_push_opened", null, payload));
        }
    }

    public static final List<Event> events = new ArrayList<>();
    public static String pushRegistrationId;
    public static String userId;
    public static int activations;

    public final Impl a = new Impl();

    /** activateApp */
    public static void a(Context context) {
        // Only counted here, so nothing is added to events; the SDK also logs an activation event.
        activations++;
    }

    /** newLogger */
    public static n b(Context context) {
        return new n();
    }

    /** setPushNotificationsRegistrationId */
    public static void b(String registrationId) {
        pushRegistrationId = registrationId;
    }

    /** setUserID */
    public static void c(String id) {
        userId = id;
    }
}
