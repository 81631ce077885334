/*
 * Runnable that HttpClient posts to a main-looper Handler so that an AsyncTask is started on that
 * thread. When run, it passes the task with an empty argument array to zzgn.executeOnPool.
 */
package app.network.request;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tagmanager.zzgn;

public final class AsyncTaskRunnable implements Runnable {
  public final AsyncTask task;
  public final Handler handler;
  public final Looper looper;

  public AsyncTaskRunnable(HttpClient client, AsyncTask task, Handler handler, Looper looper) {
    this.task = task;
    this.handler = handler;
    this.looper = looper;
  }

  @Override
  public final void run() {
    zzgn.executeOnPool(this.task, new Void[0]);
    this.handler.removeCallbacks(this.looper.getThread());
  }
}
