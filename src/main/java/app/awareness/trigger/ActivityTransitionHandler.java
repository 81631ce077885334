/*
 * Turns activity-recognition transition broadcasts into match runs and manages the registration
 * for those transitions with ActivityRecognitionClient. stopTask reads
 * PLOT_TRANSITION_RECOGNITION_ACTIVITIES, builds an ActivityTransitionRequest and sends it through
 * the GoogleThreadRunner with a TransitionRequestAction, while startTask removes the updates
 * again. Both use the PendingIntent from getPendingIntent, so the removal targets the same
 * registration. route takes the first transition event of an INTENT_ACTIVITY_DETECTION broadcast,
 * names it, and hands a trace context to the listener's dispatchMatch. The registered flag is
 * shared by both tasks and stops stopTask from trying to register again while it is set.
 */
package app.awareness.trigger;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.tagmanager.zzgn;
import com.google.android.gms.tasks.Task;
import com.calravik.retail.android.PlotBroadcastHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import app.broadcast.Callback;
import app.broadcast.IntentRouter;
import app.logging.LogFilter;
import app.location3.TransitionListener;
import app.beacon.model.ExecutionContext;
import app.beacon.model.TriggerReason;
import app.plot.geofence.GeofenceMatchService;
import app.data.store.Settings;
import app.matching.CallbackDispatcher;
import app.matching.LifecycleCallbacks;
import app.util.Absent;
import app.util.Function;
import app.util.NetworkMonitor;
import app.util.ConnectivityCheck;
import app.util.Present;
import app.util.Result;
import app.util.ResultCallback;
import app.util.WakeLockManager.ServiceCallbackSink;

public final class ActivityTransitionHandler implements IntentRouter, GeofenceTaskHandler {

    /**
     * Set by setCallback; when null, route still creates and expires its trace but dispatches no
     * match. It must be a GeofenceMatchService at runtime, since route casts it to one.
     */
    @Nullable
    public TransitionListener listener;

    @NonNull
    public final Context context;

    /**
     * Read as Settings for the PLOT_* keys, so the object passed in must implement Settings as
     * well as LogFilter or the casts throw ClassCastException.
     */
    @NonNull
    public final LogFilter settings;

    /**
     * Cast to CallbackDispatcher wherever it is used, to create and expire the trace context for
     * each routed event.
     */
    @NonNull
    public final LifecycleCallbacks triggers;

    /**
     * Runs every ActivityRecognitionClient call, given the client, a Function that starts the
     * call, and a ResultCallback that is handed the resulting Task.
     */
    @NonNull
    public final GoogleThreadRunner tasks;

    @Nullable
    public ActivityRecognitionClient activityClient;

    /**
     * Must also be a ConnectivityCheck; its hasActivityRecognition check gates both registration
     * and removal.
     */
    @NonNull
    public final NetworkMonitor permissions;

    /**
     * Built lazily by getPendingIntent and then reused, so registration and removal use an equal
     * Intent.
     */
    @Nullable
    public Intent detectionIntent;

    /**
     * Set by stopTask once it has handled registration, and cleared by startTask and whenever the
     * feature setting is off; stopTask only tries to register while it is false.
     */
    public boolean registered = false;

    public ActivityTransitionHandler(@NonNull Context host, @NonNull LogFilter filter, @NonNull LifecycleCallbacks triggers, @NonNull GoogleThreadRunner resultDispatcher, @NonNull NetworkMonitor networkMonitor) {
        super();

        this.context = host;
        this.settings = filter;
        this.triggers = triggers;
        this.tasks = resultDispatcher;
        this.activityClient = new ActivityRecognitionClient(host);
        this.permissions = networkMonitor;
    }

    @NonNull
    @Override
    public final Collection<String> getActions() {
        // The single action handled here is the one set on the Intent in getPendingIntent, which
        // is how transition broadcasts find their way back to route.
        return Collections.singleton("INTENT_ACTIVITY_DETECTION");
    }

    @Override
    public final void route(Intent intent, Callback sink) {
        Result eventOption;
        // Only the first transition event of a result is used, and later events in the same
        // broadcast are ignored. No result, or an empty event list, leaves Absent and route does
        // nothing.
        if (ActivityTransitionResult.hasResult(intent)) {
            ActivityTransitionResult result = ActivityTransitionResult.hasResult(intent) ?
                    ActivityTransitionResult.extractResult(intent) :
                    null;

            if (result != null) {
                if (!result.getTransitionEvents().isEmpty())
                    eventOption = new Present(result.getTransitionEvents().get(0));
                else
                    eventOption = Absent.instance;
            } else {
                eventOption = Absent.instance;
            }
        } else {
            eventOption = Absent.instance;
        }

        if (eventOption.isPresent()) {
            // For example, transition type 1 with activity type 7 gives EXIT-WALKING, which
            // becomes both the trace name and the log argument.
            String transition = transitionName(
                    ((ActivityTransitionEvent)eventOption.get()).getTransitionType(),
                    ((ActivityTransitionEvent)eventOption.get()).getActivityType());
            // The named context is expired on the listener's callbacks after dispatchMatch, and
            // then on this handler's own callbacks whether or not a listener is set.
            Result<ExecutionContext> trace = ((CallbackDispatcher) triggers).createNamedContext(
                    TriggerReason.TRIGGER_TRANSITION,
                    transition,
                    ActivityTransitionHandler.class);

            zzgn.logSdk(context, trace, "BasicActivityDetectionService", "Triggered activity transition: %s", transition);

            if (listener != null) {
                // The listener is cast through Object to GeofenceMatchService, so any other
                // TransitionListener implementation fails here with ClassCastException.
                GeofenceMatchService service = (GeofenceMatchService) (Object) listener;
                ((CallbackDispatcher) service.lifecycleCallbacks).acquireContext(trace);
                // The trace is started and tagged with the SLC trigger before the match run is
                // dispatched.
                service.performanceTracer.startMatchRunTrace();
                service.performanceTracer.setTriggerAttribute(PerformanceTracer.RunTrigger.SLC);
                service.dispatchMatch(
                    false,
                    false,
                    false,
                    TriggerReason.TRIGGER_TRANSITION,
                    sink,
                    (Result) Absent.instance,
                    trace);
                ((CallbackDispatcher) service.lifecycleCallbacks).expireContexts(trace);
            }

            ((CallbackDispatcher) triggers).expireContexts(trace);
        }
    }

    @Override
    public final void startTask(@NonNull Callback callback, @NonNull Result<ExecutionContext> result) {
        // Without activity-recognition permission nothing is removed and registered keeps its
        // current value.
        if (!((ConnectivityCheck) permissions).hasActivityRecognition()) {
            return;
        }
        ServiceCallbackSink sink = (ServiceCallbackSink)callback;
        // The counter for this tag is raised before the asynchronous removal and lowered in
        // unregisterCallback whether or not the removal succeeded, so each increment is matched by
        // one decrement.
        sink.increment("BasicActivityDetectionService");

        ResultCallback unregisterCallback = new ResultCallback() {
            @Override
            public final void accept(@NonNull Object taskObject) {
                Task task = (Task)taskObject;

                if (!task.isSuccessful()) {
                    zzgn.logSdk(context, result, "BasicActivityDetectionService", "Failed unregistering for transition updates with reason: %s",
                            task.getException() != null ? task.getException().getMessage() : "Unknown");
                }

                sink.decrement("BasicActivityDetectionService");
            }
        };

        tasks.runApiTask(activityClient, new Function() {
            @Override
            public final Object apply(Object client) {
                // Uses the same cached PendingIntent as registration, which removal needs to match
                // the updates requested earlier.
                return ((ActivityRecognitionClient)client).removeActivityTransitionUpdates(getPendingIntent(ActivityTransitionHandler.this));
            }
        }, unregisterCallback);
        // removed: the next stopTask registers them again
        this.registered = false;
    }

    @Override
    public final void stopTask(@NonNull Callback callback, @NonNull Result<ExecutionContext> result) {
        // Registration is attempted only while registered is false and
        // PLOT_ENABLED_TRANSITION_RECOGNITION is true; a missing setting counts as false.
        if (!registered && (Boolean) ((Settings) this.settings).getBooleanSetting("PLOT_ENABLED_TRANSITION_RECOGNITION").orElse(false)) {
            if (!((ConnectivityCheck) permissions).hasActivityRecognition()) {
                zzgn.logSdk(context, result, "BasicActivityDetectionService", "Cannot register for activity detection: no permission granted");
            } else {

                List<ActivityTransition> transitions;
                {
                    transitions = new ArrayList<>();
                    // transitionName gives these activity types the names VEHICLE, BICYCLE, STILL,
                    // WALKING and RUNNING.
                    int[] activityTypes = new int[]{ 0, 1, 3, 7, 8 };
                    {
                        Result<String> activitiesSetting = ((Settings) settings).getSetting("PLOT_TRANSITION_RECOGNITION_ACTIVITIES");
                        Result activities;
                        if (activitiesSetting.isPresent()) {
                            List<String> names = new ArrayList<>();
                            // The setting is an &-separated list of transition names. For example,
                            // ENTER-STILL&EXIT-WALKING yields two entries: STILL with transition 0
                            // and WALKING with transition 1. Names that fit no type simply match
                            // nothing.
                            for (String name : activitiesSetting.get().split("&")) {
                                names.add(name);
                            }
                            activities = new Present<>(names);
                        } else {
                            activities = Absent.instance;
                        }

                        {
                            List<String> addedNames = new ArrayList<>();

                            // Each activity type is checked for ENTER (0) and then EXIT (1), so
                            // the request lists transitions in activityTypes order. With the
                            // setting absent, nothing is added.
                            for (int i = 0; i < activityTypes.length; i++) {
                                int activityType = activityTypes[i];
                                String enterName = transitionName(0, activityType);

                                {
                                    if (activities.isPresent() && ((List) activities.get()).contains(enterName)) {
                                        addedNames.add(enterName);

                                        transitions.add(
                                                new ActivityTransition.Builder()
                                                        .setActivityType(activityType).setActivityTransition(0).build());
                                    }

                                    String exitName = transitionName(1, activityType);

                                    if (activities.isPresent() && ((List)activities.get()).contains(exitName)) {
                                        addedNames.add(exitName);

                                        transitions.add(
                                                new ActivityTransition.Builder()
                                                        .setActivityType(activityType).setActivityTransition(1).build());
                                    }
                                }
                            }

                            if (activities.isPresent())
                                zzgn.logSdk(this.context, result, "BasicActivityDetectionService", "Adding transition to activity detection: %s",
                                        zzgn.logText(addedNames));
                        }
                    }
                }

                // An empty list, whether from a missing setting or from names that match none,
                // sends no request and raises no counter.
                if (!transitions.isEmpty()) {
                    ActivityTransitionRequest request = new ActivityTransitionRequest(
                            transitions,
                            null,
                            null);

                    ((ServiceCallbackSink) callback).increment("BasicActivityDetectionService");


                    // RegistrationCallback lowers the counter raised just above and reports the
                    // outcome.
                    ResultCallback onResultCallback = new RegistrationCallback(this, (ServiceCallbackSink) callback, result);


                    tasks.runApiTask(
                            this.activityClient,
                            new TransitionRequestAction(this, request),
                            onResultCallback);
                }
            }

            // Set even when permission was missing or no request was sent, so stopTask does not
            // retry until startTask or a disabled setting clears it.
            this.registered = true;
        }

        // When the feature is disabled, updates are removed through startTask and the flag is
        // cleared, even if startTask returned early for lack of permission.
        if (!(Boolean) ((Settings) this.settings).getBooleanSetting("PLOT_ENABLED_TRANSITION_RECOGNITION").orElse(false)) {
            startTask(callback, result);
            this.registered = false;
        }
    }

    @Override
    public final void setCallback(TransitionListener listener) {
        this.listener = listener;
    }

    /**
     * Builds event-activity names where event 0 is ENTER and 1 is EXIT. Any other event, or any
     * activity outside 0, 1, 3, 7 and 8, becomes EMPTY; for example, transitionName(2, 5) gives
     * EMPTY-EMPTY.
     */
    public static String transitionName(int event, int activity) {
        return (new StringBuilder())
                .append(
                        event != 0 ?
                        event != 1 ?
                        "EMPTY":
                        "EXIT" :
                        "ENTER")
                .append("-")
                .append(
                        activity != 0 ?
                        activity != 1 ?
                        activity != 3 ?
                        activity != 7 ?
                        activity != 8 ?
                        "EMPTY"           :
                        "RUNNING"         :
                        "WALKING"         :
                        "STILL"           :
                        "BICYCLE"         :
                        "VEHICLE")
                .toString();
    }

    public static PendingIntent getPendingIntent(ActivityTransitionHandler handler) {
        // The Intent is built once per handler and targets PlotBroadcastHandler with the
        // INTENT_ACTIVITY_DETECTION action.
        if (handler.detectionIntent == null) {
            Intent intent = new Intent(handler.context, PlotBroadcastHandler.class);
            intent.setAction("INTENT_ACTIVITY_DETECTION");
            handler.detectionIntent = intent;
        }

        // Request code 0 keeps a single matching PendingIntent.
        return PendingIntent.getBroadcast(handler.context, 0, handler.detectionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
