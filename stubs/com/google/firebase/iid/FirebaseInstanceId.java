// Stand-in for Firebase Instance ID (not available here): m() is getInstance(), b() is
// getInstanceId(). It answers with the token a run gives it in `token`, and fails without one.
package com.google.firebase.iid;

import c.f.d.h.a_2;
import c.f.d.h.v0;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    /** The token this device would get; null means the service is not reachable. */
    public static volatile String token;

    public static FirebaseInstanceId m() {
        return INSTANCE;
    }

    public Task<a_2> b() {
        String current = token;
        if (current == null) {
            return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
        }
        return Tasks.<a_2>forResult(new v0(current));
    }
}
