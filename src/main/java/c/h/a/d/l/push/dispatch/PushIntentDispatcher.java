/*
 * Routes an intent by its "sg-push-receiver-id" extra. For a known receiver, the "notification"
 * parcelable is serialized to JSON and broadcast as a "calraVikHandleNotification" event. A
 * missing or unknown id falls back to NotificationOpener.handleIntent. Map values are cast to
 * PlotManager and the fallback to NotificationOpener, so other implementations throw
 * ClassCastException.
 */
package c.h.a.d.l.push.dispatch;

import android.content.Intent;

import app.plot.NotificationReader;
import app.plot.PlotManager;
import c.h.a.d.l.push.NotificationOpener;
import c.h.a.d.l.push.PushNotificationHandler;
import c.h.a.d.l.push.PushTarget;
import app.json.GsonSerializer;

import com.google.android.gms.tagmanager.zzgn;
import com.calravik.retail.android.FilterableNotification;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushIntentDispatcher implements PushIntentHandler {
    /**
     * Keyed by the receiver id carried in the intent extra.
     */
    public Map<String, PushTarget> receivers;
    public PushNotificationHandler fallbackHandler;

    public PushIntentDispatcher(PushNotificationHandler fallbackHandler, Map<String, PushTarget> receivers) {
        this.fallbackHandler = fallbackHandler;
        this.receivers = receivers;
    }

    public void dispatch(final Intent intent) {
        if (intent == null) {
            return;
        }
            final String receiverId = intent.getStringExtra("sg-push-receiver-id");
            if (receiverId != null) {
                final PushTarget target = this.receivers.get(receiverId);
                if (target != null) {
                    final PlotManager plotPushTarget = (PlotManager) target;
                    final FilterableNotification notification =  intent.getParcelableExtra("notification");
                    // A known receiver without a notification extra sends nothing and does not
                    // fall back.
                    if (notification != null) {
                        final NotificationReader reader = new NotificationReader(notification);
                        final String json = ((GsonSerializer) plotPushTarget.cacheStore).toJson(reader);
                        final JSONArray args = new JSONArray();
                        // If parsing fails, the failure is logged and args stays empty, so the
                        // event is still broadcast with [].
                        try {
                            args.put(new JSONObject(json));
                        } catch (JSONException e) {
                            zzgn.logVerbose(plotPushTarget.tag, "calraVikHandleNotification cannot convert notification to json");
                        }
                        zzgn.logWarning(plotPushTarget.tag, "Broadcasting plot event with params: " + args);
                        plotPushTarget.eventSink.sendEvent("calraVikHandleNotification", args);
                    }
                } else {
                    ((NotificationOpener) this.fallbackHandler).handleIntent(intent);
                }
            } else {
                ((NotificationOpener) this.fallbackHandler).handleIntent(intent);
            }
    }
}
