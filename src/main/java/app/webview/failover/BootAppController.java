package app.webview.failover;

import android.os.CountDownTimer;
import android.view.View;

import app.boot.AppBootCallback;
import app.boot.AppBootTask;
import app.cache.model.NamedValue;
import com.client.core.activity.ActivityHolder;

import com.google.android.gms.tagmanager.zzgn;
import com.google.gson.Gson;
import com.telbero.android.lib.controller.cmdhandler.SGCommandHandler;
import com.telbero.android.lib.view.custom.layer.SGInterjectionOverlay;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Executes a cached boot app in shadow mode and shows a failover overlay if the execution does
 * not finish in time.
 */
public class BootAppController implements AppBootCallback {

    /**
     * the timeout value for shadow mode execution
     */
    private static final int SHADOW_MODE_FAILOVER_TIMEOUT_IN_MS = 20000;

    /**
     * the timer that tracks the shadow mode failover timeout
     */
    public CountDownTimer failoverTimer;

    /**
     * we need to know when we are in a shadowmode recording previous session from an old cache
     */
    public boolean shadowModeRecording;

    /**
     * flag indicating whether or not the cached boot app has been executed in shadow mode
     */
    public boolean shadowMode;

    /**
     * flag indicating if we are currently in failover mode
     */
    public boolean failoverTriggered;

    /**
     * Tag string for logging
     */
    public String logTag = BootAppController.class.getSimpleName();

    /**
     * list of recorded commands
     */
    public List<Map<String, Object>> pendingCommands = new ArrayList<>();

    /**
     * recorded command names
     */
    public List<String> pendingNames = new ArrayList<>();

    /**
     * recorded command ids
     */
    public List<String> pendingKeys = new ArrayList<>();

    /**
     * to be called after loading failed to cancel shadow mode failover timer
     */
    public void cancelFailoverTimer() {
        zzgn.logInfo(logTag, "Attempting to cancel failoverCountDownTimer: " + failoverTimer, true);
        if (failoverTimer != null) {
            failoverTimer.cancel();
            zzgn.logInfo(logTag, "Cancelled failoverCountDownTimer: " + failoverTimer, true);
        }
    }

    /**
     * Reads a previously cached boot app version as well as a possible shadow mode recording flag.
     * If a cached boot app is found, it is executed immediately in shadow mode to reduce the total boot time of the app.
     */
    public void bootCachedApp() {

        // check for a cached version of the last loaded boot app
        NamedValue cachedBootApp = ActivityHolder.instance.cacheStore.getPage();
        // Without a cached boot app nothing happens and no failover timer is started.
        if (cachedBootApp != null) {
            shadowModeRecording = ActivityHolder.instance.prefsStore.getBoolean("shadowModeRecording", false);
            // once the value was read, it must be disabled
            if (shadowModeRecording) {
                // The flag is reset right after reading so a recording is prepared only for one
                // launch.
                ActivityHolder.instance.prefsStore.putBoolean("shadowModeRecording", false);
            }

            // we are in shadowModeRecording inside this block
            if (shadowModeRecording) {
                ActivityHolder.instance.cacheStore.purgeStale();
            }

            // The transaction is opened before commands run so the cached replay can later be
            // reverted by revertRecording.
            ActivityHolder.instance.cacheStore.beginTransaction();

            zzgn.logDebug(logTag, "shadowMode->" + shadowMode + " shadowModeRecording->" + shadowModeRecording);
            zzgn.logInfo(logTag, "execute cached bootApp for identifier: " + cachedBootApp.name, true);

            // The boot process is blocked by this task and only continues once the task is resumed
            // after the cached version has finished processing.
            final AppBootTask bootTask = ActivityHolder.getActivity().getControllers().bootTaskFactory.create(this);

            final String jsonContent = cachedBootApp.value;
            Type mapType = new PluginMapTypeToken().getType();
            // Cached JSON is parsed off the UI thread; only command execution is posted to it.
            final Map<String, Object> commands = new Gson().fromJson(jsonContent, mapType);

            ActivityHolder.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Commands run first, then shadowMode is set, the blocked boot task resumes
                    // and the timer starts, in that order.
                    SGCommandHandler.getInstance().performCommandsFromCommandCollection(commands, null);
                    shadowMode = true;
                    bootTask.resume();
                    // The timer starts after the replay, so the 20000 ms timeout counts from when
                    // boot resumes.
                    startFailoverTimer();
                }
            });
        }
    }

    /**
     * Displays the {@link SGInterjectionOverlay} and sets the retry button click listener.
     */
    private void showFailoverOverlay() {
        if (ActivityHolder.getActivity() != null) {
            SGInterjectionOverlay sgOverlay = ActivityHolder.getActivity().getInterjectionOverlay();
            if (sgOverlay != null) {
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Dismiss, clean and force fresh launch
                        resetShadowMode();
                        clearPending();
                        // Marking the cache invalid before finishing the activity forces a fresh,
                        // non-cached launch next time.
                        ActivityHolder.instance.cacheStore.setCacheValid(false);
                        ActivityHolder.getActivity().finish();
                    }
                };

                //Show overlay if necessary
                int visible = sgOverlay.getVisibility();
                // The overlay is only shown when not yet visible, so repeated failovers do not
                // reopen it.
                if (visible != View.VISIBLE) {
                    sgOverlay.show();
                }
                sgOverlay.showError(listener);
            }
        } else {
            ActivityHolder.instance.serverLogEventFactory.log("SGBootAppController: SGCore.getActivity() returned null!");
        }
    }

    /**
     * Empties previously cached data inside {@link #pendingCommands}, {@link #pendingNames}
     * and {@link #pendingKeys}.
     */
    private void clearPending() {
        pendingCommands.clear();
        pendingNames.clear();
        pendingKeys.clear();
    }

    /**
     * Sets {@link #shadowModeRecording}, {@link #shadowMode} and {@link #failoverTriggered} to
     * false or true as appropriate, reverts recorded values and clears the cache.
     */
    private void resetShadowMode() {
        shadowModeRecording = false;
        shadowMode = false;
        // failoverTriggered is set to true here although the method resets the other two flags to
        // false.
        failoverTriggered = true;
        ActivityHolder.instance.cacheStore.purgeStale();
        ActivityHolder.instance.cacheStore.clearAll();
    }

    /**
     * Starts a timer that counts down the time until shadow mode execution appears to have failed.
     * If the timer finishes, the failover overlay is shown.
     */
    private void startFailoverTimer() {
        // When zzgn.debugBuild is set, no timer is created and failoverTimer keeps its previous value.
        if (zzgn.debugBuild) {
            return;
        }
        // the tick interval is longer than the timeout, so only onFinish is relevant
        failoverTimer = new CountDownTimer(SHADOW_MODE_FAILOVER_TIMEOUT_IN_MS, SHADOW_MODE_FAILOVER_TIMEOUT_IN_MS + 1) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                showFailoverOverlay();
            }
        };
        failoverTimer.start();
    }
}
