package com.calravik.retail.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.geo.sdk.core.SdkContainer;
import plot.bridge.PlotInstanceHolder;
import app.broadcast.Callback;
import app.matching.CallbackDispatcher;
import app.matching.LifecycleCallbacks;
import app.beacon.model.ExecutionContext;
import app.util.Present;
import app.util.Result;
import app.util.WakeLockManager;

import com.google.android.gms.tagmanager.zzgn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * An abstract {@link BroadcastReceiver} that can be subclassed to create a filter for notifications.
 */
public abstract class NotificationFilterBroadcastReceiver extends BroadcastReceiver {

  //Keys of the extra fields in the intent
  public static final String TEST_ID = "testId";
  /**
   * Shared by createTestFilterIntent to pick test ids, so ids range from 0 to Integer.MAX_VALUE -
   * 1 and two intents can draw the same id.
   */
  public static final Random random = new Random();

  /**
   * Test id to filtered list; guarded by lock, and entries stay until replaced under the same id.
   */
  public static final Map<String, List<FilterableNotification>> testedNotifications = new HashMap<>(0);
  public static final Object lock = new Object();

  public Context appContext = null;

  /**
   * Stores the tested notifications for a certain testId and wakes up the callers waiting for them.
   */
  public static void storeTestedNotifications(final String testId, final List<FilterableNotification> notifications) {
    // Store and notifyAll under the same monitor, so a reader waiting in
    // getTestedNotificationsForIntent wakes once its list can be read.
    synchronized (lock){
      testedNotifications.put(testId, notifications);
      lock.notifyAll();
    }
  }

  /**
   * Returns the tested notifications stored for the test id of the intent. Waits up to three times one second for them to be stored.
   *
   * @param intent An intent with a test id, like the ones created with {@link NotificationFilterBroadcastReceiver#createTestFilterIntent(Context, List)}.
   * @return The tested notification list, or null when none was stored or the wait was interrupted
   */
  public static List<FilterableNotification> getTestedNotificationsForIntent(final Intent intent) {
    // With one-second waits this bounds the wait to about three seconds, plus one final lookup
    // after the loop.
    final int maxRetries = 3;

    synchronized (lock) {
      int i = 0;
      while (i < maxRetries) {
        // A missing TEST_ID extra looks up the null key, which HashMap accepts, so the call waits
        // out the retries unless a list was stored under null.
        final List<FilterableNotification> storedNotifications = testedNotifications.get(intent.getStringExtra(TEST_ID));

        if (storedNotifications!=null){
          return storedNotifications;
        }

        try {
          // wait releases lock, so storeTestedNotifications can run; any notifyAll, even for
          // another id, ends the wait early and costs one retry.
          lock.wait(1000);
        } catch (final InterruptedException e) {
          // Interruption gives up at once rather than finishing the remaining retries.
          return null;
        }

        i++;
      }
    }

    //Still could not get it?
    return testedNotifications.get(intent.getStringExtra(TEST_ID));
  }

  /**
   * Override this method if you want to filter the notifications that will be shown to the user. Return the filtered notifications list.
   * See {@link NotificationFilterBroadcastReceiver} for details.
   *
   * @param notifications The received list of filterable notifications. See {@link FilterableNotification}
   * @return The filtered notifications list
   */
  public abstract List<FilterableNotification> filterNotifications(final List<FilterableNotification> notifications);


  @Override
  public final void onReceive(final Context context, final Intent intent) {
    try {
      appContext = context.getApplicationContext();

      // Index -1 stands for an absent extra; only zero or greater selects a stored wake lock.
      final int wakelockIndex = intent.getIntExtra("lockIndex", -1);

      //Intents without a wake lock index are not handled, except the test intents of
      //createTestFilterIntent, which carry a test id instead
      if (wakelockIndex < 0 && !intent.hasExtra(TEST_ID)){
        return;
      }

      //Acquire the wake lock stored under the index, if it exists
      final WakeLockManager wakeLockManager = (WakeLockManager) PlotInstanceHolder.getInstance(context);
      // The lock is acquired here and handed to the worker thread, which releases it; a null entry
      // means no lock is held or released.
      final Callback lock = wakeLockManager.activeLocks.get(wakelockIndex);
      if (lock!=null){
        lock.increment("NotificationFilterReceiver");
      }

      final LifecycleCallbacks dataSource = SdkContainer.getProvider(context).getExecutor();
      // Filtering runs off the main thread, so a slow filterNotifications does not block
      // onReceive.
      new Thread(new NotificationFilterRunnable(appContext, lock, intent, dataSource)).start();
    }catch (final Exception e){
      // Catching every exception keeps the receiver from crashing the app process.
      zzgn.logSdk(context, "NotificationFilterReceiver", "Unhandled exception in onReceive", e);
    }
  }

  /**
   * Inner class, so run can call the enclosing receiver's filterNotifications.
   */
  public final class NotificationFilterRunnable implements Runnable {
    public Context context;
    public Callback filter;
    public Intent intent;
    public LifecycleCallbacks dataSource;

    public NotificationFilterRunnable(Context context, Callback filter, Intent intent, LifecycleCallbacks dataSource) {
      this.context = context;
      this.filter = filter;
      this.intent = intent;
      this.dataSource = dataSource;
    }

    @Override
    public final void run() {
      try {
        try{
          // Intents that do not pass the check are dropped, while the finally block still releases
          // the wake lock.
          if (!NotificationFilterUtil.isNotificationFilterBroadcastReceiverIntent(context, intent)){
            return;
          }

          // Runs before the batch is built from the intent and the callbacks.
          Plot.prepare(context);

          final Result<ExecutionContext> dataContextResult = ((CallbackDispatcher)dataSource).getContextFromIntent(intent);

          final NotificationFilterUtil.Batch notifications = NotificationFilterUtil.createBatch(intent, context, dataContextResult, new Present<>(dataSource));

          final List<FilterableNotification> filteredNotificationList = filterNotifications(notifications.getNotifications());

          // Only the list returned by the subclass is handed on, so notifications it leaves out
          // are not sent.
          notifications.sendNotifications(filteredNotificationList);

        }finally {
          //Release the wake lock acquired in onReceive
          if (filter != null) {
            filter.decrement("NotificationFilterReceiver");
          }
        }
      } catch (final Exception e){
        // Exceptions from the filter or its release are logged here, not rethrown on the worker
        // thread.
        zzgn.logSdk(context, "NotificationFilterReceiver", "Unhandled exception in NotificationFilter", e);
      }
    }
  }

  public static Intent createTestFilterIntent(final Context context, final List<FilterableNotification> list) {
    final String action = zzgn.appScoped(context, "plot.FilterNotifications");
    final Intent intent = new Intent(action);

    //Copy the list into an ArrayList for the extra
    final ArrayList arrayListCopy = new ArrayList(list);

    // The id is stored as a string, matching the getStringExtra lookup in
    // getTestedNotificationsForIntent.
    intent.putExtra(TEST_ID, Integer.toString(random.nextInt(Integer.MAX_VALUE)));
    // Parcelable array list extras need an ArrayList, hence the copy of the given list.
    intent.putParcelableArrayListExtra("notifications", arrayListCopy);
    return intent;
  }
}
