/*
 * Unpacks the geotrigger batch from the intent the app's handler receiver gets, and passes the
 * handler's choice on. createBatch gathers the parcelled list, test id, execution context and
 * callbacks into a Batch. The handler reads a copy of the list and calls markGeotriggersHandled
 * with the geotriggers it dealt with. With a test id the choice is only stored; otherwise an
 * intent to PlotBroadcastHandler carries the handled and the full list together with the execution
 * context.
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
 * Reads the geotriggers the SDK hands to the app's geotrigger handler and reports the handled ones
 * back to the SDK ("com.calravik.internal.markGeotriggersHandled"); for a test intent they are
 * stored for getTestedGeotriggersForIntent instead.
 */
public final class GeotriggerHandlerUtil {
    private GeotriggerHandlerUtil() {
    }

    public static boolean isGeotriggerHandlerBroadcastReceiverIntent(Context context, Intent intent) {
        // Both the app-scoped action and the geotriggers extra must be present; without the extra,
        // createBatch would read a null list.
        return zzgn.appScoped(context, "plot.HandleGeotriggers").equals(intent.getAction()) && intent.hasExtra("geotriggers");
    }

    public static Batch createBatch(Intent intent, Context context, Result<ExecutionContext> executionContext,
            Present<LifecycleCallbacks> callbacks) {
        // Must be set before the list is read, so the extras can find the Geotrigger creator when
        // they unparcel.
        intent.setExtrasClassLoader(Geotrigger.class.getClassLoader());
        ArrayList<Geotrigger> geotriggers = intent.getParcelableArrayListExtra("geotriggers");
        return new Batch(context, geotriggers, intent.getStringExtra("testId"), executionContext, callbacks.get());
    }

    public static final class Batch {
        public final Context context;
        public final ArrayList<Geotrigger> geotriggers;
        public final String testId;
        public final Result<ExecutionContext> executionContext;
        public final LifecycleCallbacks callbacks;

        public Batch(Context context, ArrayList<Geotrigger> geotriggers, String testId,
                Result<ExecutionContext> executionContext, LifecycleCallbacks callbacks) {
            this.context = context;
            this.geotriggers = geotriggers;
            this.testId = testId;
            this.executionContext = executionContext;
            this.callbacks = callbacks;
        }

        /** A copy the handler may change freely. */
        public List<Geotrigger> getGeotriggers() {
            return new ArrayList<Geotrigger>(geotriggers);
        }

        public void markGeotriggersHandled(List<Geotrigger> handled) {
            // Test runs end here: the list is kept under the test id and nothing is dispatched.
            if (testId != null) {
                GeotriggerHandlerBroadcastReceiver.putTestedGeotriggers(testId, handled);
                return;
            }
            Intent intent = new Intent("com.calravik.internal.markGeotriggersHandled", null, context, PlotBroadcastHandler.class);
            // The handled list is copied into the ArrayList that this extra requires. The full
            // list goes along as well, so both sets reach the handler.
            intent.putParcelableArrayListExtra("geotriggersHandled", new ArrayList<Geotrigger>(handled));
            intent.putParcelableArrayListExtra("geotriggersAll", geotriggers);
            ((CallbackDispatcher) callbacks).putContextExtra(intent, executionContext);
            zzgn.dispatchIntent("GeotriggerHandler", context, intent);
        }
    }
}
