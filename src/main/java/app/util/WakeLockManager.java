/*
 * Hands out reference-counted partial wake locks as Callback objects. newLock draws a unique id
 * and creates a ServiceCallbackSink, which acquires the lock at once and schedules an 80-second
 * timeout on the main looper; the sink is then recorded in activeLocks. Holders pair increment and
 * decrement calls. The lock is released when the count reaches zero, or when the timeout fires
 * with references still held, whichever comes first.
 */
package app.util;

import android.content.Context;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import app.broadcast.Callback;

import com.google.android.gms.tagmanager.zzgn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WakeLockManager implements LockProvider {
    public final PowerManager powerManager;
    public final Context context;
    public final Handler handler;
    /**
     * Set to false in the only constructor, so addTrace records nothing and the trace dump on
     * timeout never runs.
     */
    public final boolean logTraces;

    /**
     * Wrapped with synchronizedMap so puts from newLock and removes from the main-looper timeout
     * do not interleave. Entries leave the map only through that timeout, never when the count
     * reaches zero.
     */
    public Map<Integer, ServiceCallbackSink> activeLocks =
            Collections.synchronizedMap(new HashMap<Integer, ServiceCallbackSink>());
    public int nextId = 0;

    public WakeLockManager(final Context context) {
        this.powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        this.context = context;
        this.logTraces = false;
        this.handler = new Handler(Looper.getMainLooper());
    }

    /** creates a new wake lock */
    public final Callback newLock(final String tag) {
        // The byte argument selects the 80-second constructor. The new handle starts with one
        // reference, owned by the caller.
        final int id = allocateId();
        final ServiceCallbackSink lock = new ServiceCallbackSink(newWakeLock(id), tag, id, (byte) 0);
        activeLocks.put(id, lock);
        return lock;
    }

    /**
     * Uses the id to give each lock its own tag; for example, id 7 gives Geo-7.
     */
    public final PowerManager.WakeLock newWakeLock(final int id) {
        //noinspection deprecation
        return powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Geo-" + id);
    }

    public final int allocateId() {
        // Synchronized on the manager so concurrent callers never get the same id. Ids count up
        // from 0 and would wrap to negative after Integer.MAX_VALUE.
        synchronized(this) {
            return nextId++;
        }
    }

    /**
     * Snapshot of one lifecycle call together with the stack at that moment, printed when a lock
     * outlives its timeout.
     */
    public static final class TraceEntry {
        public final String tag;
        public final String message;
        public final StackTraceElement[] stackTrace;

        public TraceEntry(final String tag, final String message, final StackTraceElement[] stackTrace) {
            this.tag = tag;
            this.message = message;
            this.stackTrace = stackTrace;
        }
    }

    /**
     * Reference-counted wake lock handle.
     */
    public final class ServiceCallbackSink implements Callback {
        /**
         * wakelock handle
         */
        public final PowerManager.WakeLock wakeLock;
        public final String tag;
        public final int id;

        /**
         * Guards the reference count.
         */
        public final Object monitor = new Object();

        /**
         * Starts at 1 because the constructor acquires on behalf of its creator. Once it reaches 0
         * the handle is closed, and both increment and decrement throw.
         */
        public int refCount = 1;
        public List<TraceEntry> traces = null;

        /**
         * Failed to release a lock or maintain lock.
         * once failed, attempts to release are disabled.
         */
        public boolean failed = false;

        /**
         * Acquires the lock and releases it after 80 seconds if it is still referenced.
         *
         * @param wakeLock wake lock object
         * @param tag lock tag
         * @param id lock id
         */
        public ServiceCallbackSink(
                PowerManager.WakeLock wakeLock,
                String tag,
                final int id,
                final byte unused) {
            this.wakeLock = wakeLock;
            this.tag = tag;
            this.id = id;
            // Runs on the main looper 80000 ms later. If references remain, it logs, dumps any
            // traces and releases the lock; in every case it then removes the entry from
            // activeLocks.
            final Runnable onTimeout = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (ServiceCallbackSink.this.refCount > 0) {
                            zzgn.logSdk(ServiceCallbackSink.this.outer().context, "BroadcastLockFactory", "Lock not released on time: %s", tag);

                            if (traces != null) {
                                StringBuilder builder = new StringBuilder();
                                for (TraceEntry entry : traces) {
                                    StringBuilder trace = new StringBuilder();
                                    for (StackTraceElement element : entry.stackTrace) {
                                        trace.append(element.toString());
                                        trace.append("\n");
                                    }
                                    builder.append(String.format("Trace - %s - %s:%n%s%n", entry.tag, entry.message, trace.toString()));
                                }

                                zzgn.logSdk(ServiceCallbackSink.this.outer().context, (Result) Absent.instance, "BroadcastLockFactory", "Lock %s:\n%s", tag, builder);
                            }

                            if (!Debug.isDebuggerConnected()) {
                                // keep the lock while a debugger is attached
                                ServiceCallbackSink.this.releaseIfHeld();
                            }
                        }
                        // Removal happens even when the count already reached zero, because
                        // decrement never removes the entry.
                        ServiceCallbackSink.this.outer().activeLocks.remove(id);
                    } catch (Exception e) {
                        zzgn.logSdk(ServiceCallbackSink.this.outer().context, "BroadcastLockFactory", "Failed to release lock after timeout", e);
                        // Setting failed turns releaseIfHeld into a no-op for the rest of this
                        // handle's life.
                        failed = true;
                    }
                }
            };
            addTrace("init", this.tag);
            //noinspection deprecation
            wakeLock.acquire();
            // The lock is acquired without its own timeout, so this posted runnable is what limits
            // how long it stays held.
            handler.postDelayed(onTimeout, 80000L);
        }

        /**
         * Acquires the lock and releases it shortly afterwards.
         */
        public ServiceCallbackSink(
                final PowerManager.WakeLock wakeLock,
                final String tag,
                final int id) {
            this.wakeLock = wakeLock;
            this.tag = tag;
            this.id = id;
            // This variant ignores refCount: the lock is released 100 ms after it is acquired even
            // if increment was called.
            final Runnable release = new Runnable() {
                @Override
                public void run() {
                    ServiceCallbackSink.this.releaseIfHeld();
                }
            };
            addTrace("init", this.tag);
            //noinspection deprecation
            this.wakeLock.acquire();
            handler.postDelayed(release, 100);
        }

        /**
         * Does nothing unless logTraces is set. Each entry captures the current thread's full
         * stack, and the list is created on first use.
         */
        public void addTrace(final String tag, final String message) {
            if (!logTraces) {
                return;
            }

            if (this.traces == null) {
                this.traces = new ArrayList<TraceEntry>();
            }

            traces.add(new TraceEntry(tag, message, Thread.currentThread().getStackTrace()));
        }

        @Override
        public void decrement(final String tag) {
            this.addTrace("decrement", tag);
            final boolean doClose;

            // The check and the decrement happen under the monitor, so only one caller sees the
            // count reach zero, and the release runs after the monitor is left. Example: 1, then
            // increment to 2, decrement to 1, and decrement to 0, which releases; one more
            // decrement throws.
            synchronized (this.monitor) {
                if (refCount == 0) {
                    throw new IllegalStateException("Lock already closed: " + this.tag);
                }

                refCount--;
                doClose = refCount == 0;
            }

            if (doClose) {
                releaseIfHeld();
            }
        }


        @Override
        public void increment(final String tag) {
            this.addTrace("increment", tag);
            synchronized (monitor) {
                if (refCount == 0) {
                    throw new IllegalStateException("Lock already closed: " + this.tag);
                }
                refCount++;
            }
        }

        /**
         * This can run twice for one handle, once from the timeout and once from a final
         * decrement. Checking isHeld first makes the second call do nothing.
         */
        public void releaseIfHeld() {
            if (failed) {
                return;
            }

            try {
                this.traces = null;

                if (wakeLock.isHeld()) {
                    //noinspection deprecation
                    wakeLock.release();
                } else {
                }
            } catch (RuntimeException e) {
                zzgn.logSdk(context, "BroadcastLockFactory", "Failed to release lock", e);
                failed = true;
            }
        }

        WakeLockManager outer() {
            return WakeLockManager.this;
        }
    }
}
