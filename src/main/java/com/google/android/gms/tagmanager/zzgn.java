package com.google.android.gms.tagmanager;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.util.Absent;
import app.util.Present;
import app.util.Result;

/**
 * The app's own static helper (not a Google class): the global configuration the start writes,
 * logging for the app and the location SDK, and small formatting helpers.
 */
public final class zzgn {

    /** Debug build, tablet layout, ignore the page cache, force a new boot app, SDK debug mode. */
    public static boolean h, g, i, u, d;
    /** App id, api url, package, api key, codebase, version name, app name, user agent, device id, theme id and version. */
    public static String j, k, n, o, p, q_3, r, s, t, l, m;
    /** The server-log processor. */
    public static Object e;
    /** The app's event bus. */
    public static event.EventBus f;

    private zzgn() {
    }

    // ---- configuration setters

    /** Sets the app id. */
    public static void e(String appId) {
        j = appId;
    }

    /** Sets the api endpoint. */
    public static void d(String endPoint) {
        k = endPoint;
    }

    /** Sets the device id. */
    public static void f(String deviceId) {
        t = deviceId;
    }

    // ---- app logging: (tag, message[, flag])

    public static void a(String tag, String msg, boolean flag) {
        Log.e(tag, msg);
    }

    public static void a(String tag, String msg, Throwable error) {
        Log.e(tag, msg, error);
    }

    public static void b(String tag, String msg, boolean flag) {
        Log.e(tag, msg);
    }

    public static void c(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void c(String tag, String msg, boolean flag) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg, boolean flag) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg, boolean flag) {
        Log.w(tag, msg);
    }

    public static void f(String tag, String msg) {
        Log.v(tag, msg);
    }

    // ---- SDK logging with a context

    public static void a(Context context, String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void a(Context context, String tag, String msg, Throwable error) {
        Log.e(tag, msg, error);
    }

    public static void a(Context context, String tag, String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    public static void a(Context context, Result<?> executionContext, String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void a(Context context, Result<?> executionContext, String tag, String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    private static String format(String format, Object... args) {
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(Locale.US, format, args);
        } catch (RuntimeException e) {
            return format;
        }
    }

    // ---- formatting and small helpers

    /** Whether a string is null or empty. */
    public static boolean a_15(String value) {
        return value == null || value.isEmpty();
    }

    /** The message of an exception, or its class name. */
    public static String a_16(Exception error) {
        if (error == null) {
            return "unknown error";
        }
        return error.getMessage() != null ? error.getMessage() : error.getClass().getName();
    }

    /** Wraps a nullable value. */
    @SuppressWarnings("unchecked")
    public static <T> Result<T> a_11(T value) {
        return value == null ? (Result<T>) Absent.instance : new Present<T>(value);
    }

    /** "?,?,…" with {@code count} placeholders. */
    public static String a(int count) {
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            builder.append(index == 0 ? "?" : ",?");
        }
        return builder.toString();
    }

    /** Fills the PARAMETERS placeholder of an SQL statement with {@code count} parameters. */
    public static String a(String sql, int count) {
        return sql.replace("PARAMETERS", a(count));
    }

    /** A date format for the given pattern. */
    public static SimpleDateFormat a(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US);
    }

    /** The device type. */
    public static String b() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** A JSON object as a string. */
    public static String a(JSONObject object) {
        return object == null ? "null" : object.toString();
    }
}
