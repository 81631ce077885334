package app.matching;

import com.google.android.gms.tagmanager.zzgn;

import com.geo.sdk.android.internal.util.Result;

/**
 * Logs a failed event upload and still completes the owner, so a failure never leaves the upload
 * pending.
 */
public final class FailureTask implements Task {

     public final LocationFetcher.UploadOwner owner;
     public final Exception failure;
     public final Result callback;

     public FailureTask(LocationFetcher.UploadOwner owner, Exception failure, Result callback) {
         this.owner = owner;
         this.failure = failure;
         this.callback = callback;
     }

     @Override
     public final void run() {
         zzgn.a(
                 owner.locationFetcher.context,
                 "BasicNotificationService",
                 "Failed to send events",
                 failure
         );

         // Completes with true even on failure, the same value UploadCallback uses when there is
         // nothing to send.
         owner.complete(true, callback);
     }

}
