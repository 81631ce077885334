// Stand-in for Login with Amazon's logger.
package com.amazon.identity.auth.map.device.utils;

import android.util.Log;

public final class MAPLog {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void a(String tag, String message, String detail, Throwable error) {
        Log.e(tag, message + " " + detail, error);
    }
}
