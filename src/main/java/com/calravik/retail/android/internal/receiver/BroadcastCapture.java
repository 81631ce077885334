/*
 * Fetches a list of Parcelables from another broadcast receiver by sending an Intent and blocking
 * until a reply broadcast arrives. awaitResult registers this object for the reply action, sends
 * the request Intent and waits on a shared lock and condition for up to ten seconds. onReceive
 * stores the reply's "value" list in the volatile result field and signals the waiting thread. The
 * method returns that list, or an empty list if no reply arrived in time.
 */
package com.calravik.retail.android.internal.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Parcelable;

import com.google.android.gms.tagmanager.zzgn;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class BroadcastCapture extends BroadcastReceiver {

  public final Context context;
  public final String action;
  public final Intent intent;

  public final Lock lock = new ReentrantLock();
  public final Condition condition = lock.newCondition();

  public volatile List<Parcelable> result = null;

  public BroadcastCapture(final Context context, final String action, final Intent
      intent) {
    this.context = context;
    this.action = action;
    this.intent = intent;
  }

  public final Object awaitResult() {
    // The receiver is registered without a handler, so onReceive is delivered on the main thread;
    // waiting here on that thread would keep the reply from ever being delivered.
    if (Looper.getMainLooper() == Looper.myLooper()) {
      throw new IllegalStateException(
          "Cannot call this method from the main thread. " +
              "Use a background thread or an AsyncTask to prevent blocking the main thread."
      );
    }

    final IntentFilter filter = new IntentFilter(action);
    context.registerReceiver(this, filter);

    // The lock is held from before sendBroadcast until await releases it, so onReceive cannot take
    // the lock and signal before this thread is waiting, and the signal is not lost.
    lock.lock();
    try {
      context.sendBroadcast(intent);
      // The return value is ignored: a timeout, a signal and an interrupt all fall through to
      // unregistering and reading result.
      condition.await(10, TimeUnit.SECONDS);
    } catch (final InterruptedException ex) {
      Thread.currentThread().interrupt();
    } finally {
      lock.unlock();
    }

    context.unregisterReceiver(this);
    final List<Parcelable> received = result;
    // If no reply came within the ten seconds, result is still null and callers get an empty list.
    return received != null ? received : Collections.emptyList();
  }

  @Override
  public void onReceive(final Context context, final Intent intent) {
    lock.lock();
    try {
      // The extras class loader is set so Parcelable classes from this app can be unmarshalled
      // from the extras.
      intent.setExtrasClassLoader(getClass().getClassLoader());
      result = intent.getParcelableArrayListExtra("value");
      condition.signalAll();
    } catch (final Exception ex) {
      zzgn.logSdk(context, "CaptureReceiver", "Unhandled exception", ex);
    } finally {
      lock.unlock();
    }
  }

}
