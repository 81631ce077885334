/*
 * Runs as a WorkManager job that reads an optional work name from its input and sends it, in an
 * intent addressed to PlotBroadcastHandler, through zzgn.dispatchIntent under the tag
 * "TaskService".
 */
package com.calravik.retail.android;

import android.content.Context;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.gms.tagmanager.zzgn;

public final class PlotWorker extends Worker {

  public PlotWorker(final Context context, final WorkerParameters workerParameters) {
    super(context, workerParameters);
  }

  @Override public final ListenableWorker.Result doWork() {
    try {
      //Get the parameter work name and redirect the request to a broadcast receiver
      final Data data = this.getInputData();

      String workName = null;
      // Reading the raw key-value map and checking the type leaves workName null when the key is
      // missing or holds a non-String value, instead of throwing.
      final Object workNameInput = data.getKeyValueMap().get("work-name");
      if (workNameInput instanceof String) {
        workName = (String) workNameInput;
      }

      // The explicit component targets PlotBroadcastHandler, and a null workName is still put as
      // the extra.
      final Intent intent = new Intent("com.calravik.work-trigger", null, getApplicationContext(),
              PlotBroadcastHandler.class);
      intent.putExtra("extra-work-name", workName);
      zzgn.dispatchIntent("TaskService", getApplicationContext(), intent);

      //Always return success
      return new ListenableWorker.Result.Success(Data.EMPTY);
    } catch (final Exception e) {
      zzgn.logSdk(getApplicationContext(), "TaskService", "Failed to run scheduled task", e);
      //Report failure when the request could not be handed over
      return new ListenableWorker.Result.Failure();
    }
  }
}
