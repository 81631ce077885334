/*
 * Runs after sending events fails: it logs the exception against the owning session's outer
 * context and then finishes the session with the held result, passing true as the first argument.
 */
package app.matching;

import com.google.android.gms.tagmanager.zzgn;

import app.util.Result;

public final class FailureTask implements Runnable {

     public final LocationFetcher.UpdateSession owner;
     public final Exception failure;
     public final Result callback;

     public FailureTask(LocationFetcher.UpdateSession owner, Exception failure, Result callback) {
         this.owner = owner;
         this.failure = failure;
         this.callback = callback;
     }

     @Override
     public final void run() {
         zzgn.logSdk(
                 owner.outer().context,
                 "BasicNotificationService",
                 "Failed to send events",
                 failure
         );

         owner.finish(true, callback);
     }

}
