/*
 * Unpacks the notification batch from the intent the app's filter receiver gets, and passes the
 * filter's choice on. createBatch gathers the parcelled list, test id, execution context and
 * callbacks into a Batch. The filter works on a copy and calls sendNotifications with the
 * notifications to keep. With a test id the choice is only stored; otherwise an intent to
 * PlotBroadcastHandler carries the selected and the full list together with the execution context.
 */
package com.calravik.retail.android;

import android.content.Context;
import android.content.Intent;

import app.beacon.model.ExecutionContext;
import app.matching.CallbackDispatcher;
import app.matching.LifecycleCallbacks;
import app.util.Present;
import app.util.Result;

import com.google.android.gms.tagmanager.zzgn;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the notifications the SDK hands to the app's notification filter and hands the filter's
 * choice back to the SDK ("com.calravik.internal.showNotifications"); for a test intent the choice
 * is stored for getTestedNotificationsForIntent instead.
 */
public final class NotificationFilterUtil {
    private NotificationFilterUtil() {
    }

    public static boolean isNotificationFilterBroadcastReceiverIntent(Context context, Intent intent) {
        // Matches only the app-scoped filter action when it carries the notifications extra that
        // createBatch reads.
        return zzgn.appScoped(context, "plot.FilterNotifications").equals(intent.getAction()) && intent.hasExtra("notifications");
    }

    public static Batch createBatch(Intent intent, Context context, Result<ExecutionContext> executionContext,
            Present<LifecycleCallbacks> callbacks) {
        // The class loader must be set before the list is read, or the FilterableNotification
        // creator cannot be found.
        intent.setExtrasClassLoader(FilterableNotification.class.getClassLoader());
        ArrayList<FilterableNotification> notifications = intent.getParcelableArrayListExtra("notifications");
        // callbacks.get() is read once here; sendNotifications later casts the result to
        // CallbackDispatcher to attach the execution context.
        return new Batch(context, notifications, intent.getStringExtra(NotificationFilterBroadcastReceiver.TEST_ID),
                executionContext, callbacks.get());
    }

    public static final class Batch {
        public final Context context;
        public final ArrayList<FilterableNotification> notifications;
        public final String testId;
        public final Result<ExecutionContext> executionContext;
        public final LifecycleCallbacks callbacks;

        public Batch(Context context, ArrayList<FilterableNotification> notifications, String testId,
                Result<ExecutionContext> executionContext, LifecycleCallbacks callbacks) {
            this.context = context;
            this.notifications = notifications;
            this.testId = testId;
            this.executionContext = executionContext;
            this.callbacks = callbacks;
        }

        /** A copy the filter may change freely. */
        public List<FilterableNotification> getNotifications() {
            return new ArrayList<FilterableNotification>(notifications);
        }

        public void sendNotifications(List<FilterableNotification> selected) {
            // A test run stops here: the filter's choice is stored under the test id and nothing
            // is dispatched.
            if (testId != null) {
                NotificationFilterBroadcastReceiver.storeTestedNotifications(testId, selected);
                return;
            }
            Intent intent = new Intent("com.calravik.internal.showNotifications", null, context, PlotBroadcastHandler.class);
            // The selection is copied into the ArrayList this extra requires, so later changes to
            // the filter's own list do not reach the intent.
            intent.putParcelableArrayListExtra("notificationsSelected", new ArrayList<FilterableNotification>(selected));
            intent.putParcelableArrayListExtra("notificationsAll", notifications);
            ((CallbackDispatcher) callbacks).putContextExtra(intent, executionContext);
            zzgn.dispatchIntent("NotificationFilter", context, intent);
        }
    }
}
