/*
 * Runs PlotTask work one task at a time on a single background HandlerThread named "plot". Each
 * pass drains a shared FIFO queue inside a database transaction that is committed and closed when
 * the pass ends. enqueue starts the thread on first use; once its looper is ready the thread
 * creates the Handler and then signals itself, so tasks queued before the handler existed still
 * run. postDelayed and cancel track delayed tasks in the pending map, which is touched only on the
 * handler thread. The queue is guarded by lock; post, postDelayed and cancel only log while the
 * handler is still null.
 */
package app.matching;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import app.broadcast.SdkTaskQueue;
import app.data.store.DatabaseHelper;
import app.util.Absent;

import com.google.android.gms.tagmanager.zzgn;

import java.util.HashMap;
import java.util.LinkedList;

public final class DelayedExecutor implements SdkTaskQueue {
  /**
   * FIFO of tasks waiting for the next drain; every access to it holds lock.
   */
  public final LinkedList<PlotTask> queue = new LinkedList<PlotTask>();
  public final Context context;
  public final DatabaseHelper database;
  public final Object lock = new Object();

  /**
   * Maps a delayed task to the Runnable scheduled for it, so cancel can remove that callback
   * before it fires.
   */
  public final HashMap<PlotTask, Runnable> pending = new HashMap<PlotTask, Runnable>();

  /**
   * Stays null until DatabaseThread's looper is prepared, and it is assigned on that thread.
   */
  public Handler handler;
  public HandlerThread thread;

  public DelayedExecutor(DatabaseHelper database, Context context) {
    this.context = context;
    this.database = database;
  }

  public void enqueue(PlotTask task) {
    if (task == null) throw new NullPointerException();

    synchronized (lock) {
      // The thread is created at most once, under lock, so concurrent first calls cannot start two
      // threads.
      if (thread == null) {
        thread = new DatabaseThread();
        thread.start();
      }

      queue.add(task);
    }

    // If the handler is not ready yet, the task just stays queued; onLooperPrepared sends its own
    // message, which drains it.
    if (handler != null) {
      handler.sendEmptyMessage(0);
    }
  }

  public void queueWork(PlotTask task) {
    if (task == null) throw new NullPointerException();

    // Unlike enqueue, this never starts the thread, so the task runs only after some enqueue call
    // has started it.
    synchronized (lock) {
      queue.add(task);
    }

    if (handler != null) {
      handler.sendEmptyMessage(0);
    }
  }

  public void cancel(final PlotTask task) {
    post(new Runnable() {
      @Override
      public void run() {
        // Runs on the handler thread, so it cannot race with the put in postDelayed or the remove
        // in handleMessage.
        Runnable runnable = pending.remove(task);
        if (runnable != null) {
          handler.removeCallbacks(runnable);
        }
      }
    });
  }

  public void postDelayed(final PlotTask task, int delayMillis) {
    if (task == null) throw new NullPointerException();

    if (handler != null) {
      final Runnable runnable = new Runnable() {
        @Override
        public void run() {
          try {
            // When the delay ends, the task goes through the normal queue and joins the next
            // transactional drain.
            enqueue(task);
          } catch (Exception e) {
            zzgn.logSdk(context, "BasicDatabaseThreadRunner",
                "Failed to perform delayed operation", e);
          }
        }
      };

      // The pending entry is posted before the delayed runnable is scheduled, so the handler
      // records it before that runnable can fire.
      post(new Runnable() {
        @Override
        public void run() {
          pending.put(task, runnable);
        }
      });

      handler.postDelayed(runnable, delayMillis);
    } else {
      // Without a handler the delayed task is dropped, not queued.
      zzgn.logSdk(context, Absent.instance,
          "BasicDatabaseThreadRunner", "Failed to schedule work: %s", task);
    }
  }

  public void post(final Runnable work) {
    if (work == null) throw new NullPointerException();

    if (handler != null) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          try {
            work.run();
          } catch (Exception e) {
            zzgn.logSdk(context, "BasicDatabaseThreadRunner",
                "Failed to perform operation", e);
          }
        }
      });
    } else {
      zzgn.logSdk(context, Absent.instance, "BasicDatabaseThreadRunner", "Failed to run work");
    }
  }

  public final class DatabaseThread extends HandlerThread {
    public DatabaseThread() {
      super("plot");
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void onLooperPrepared() {
      handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
          synchronized (lock) {
            // Extra wake-up messages find the queue empty and return without opening the database.
            if (queue.isEmpty()) {
              return;
            }
          }

          try {
            // This local variable shadows the field of the same name; the finally block tests this
            // local, not the helper.
            SQLiteDatabase database = DelayedExecutor.this.database.openDatabase();
            DatabaseHelper dbHelper = DelayedExecutor.this.database;
            // Starts a transaction only if none is open, so all tasks of one drain share it.
            if (!dbHelper.database.inTransaction()) {
              dbHelper.database.beginTransaction();
            }

            try {
              while (true) {
                PlotTask task;
                synchronized (lock) {
                  // Returning here leaves through the finally block, which commits the transaction
                  // and closes the database.
                  if (queue.isEmpty()) {
                    return;
                  }
                  task = queue.removeFirst();
                }

                // The work item's name is computed but not used.
                String name;
                if (task instanceof NamedListener) {
                  name = ((NamedListener) task).getName();
                } else {
                  name = task.getClass().getName();
                }
                // Once a task reaches the front of the queue, it can no longer be found through
                // the pending map.
                pending.remove(task);
                // An exception ends this drain. The finally block still commits and closes, the
                // outer catch logs the error, and any remaining tasks stay queued until the next
                // message.
                task.run();
              }
            } finally {
              synchronized (lock) {
                if (database != null) {
                  if (database.isOpen()) {
                    try {
                      DelayedExecutor.this.database.commitTransaction();
                      DatabaseHelper helper = DelayedExecutor.this.database;
                      SQLiteDatabase openDatabase = helper.database;
                      if (openDatabase != null && openDatabase.isOpen()) {
                        helper.database.close();
                      }
                    } catch (Exception e) {
                      zzgn.logSdk(context, "BasicDatabaseThreadRunner",
                          "Failed to close DB connection", e);
                    }
                  }
                }
              }
            }
          } catch (Throwable t) {
            zzgn.logSdk(context, "BasicDatabaseThreadRunner", "Unhandled exception in onPostExecute", t
            );
          }
        }
      };

      // Drains whatever was queued before the handler existed.
      handler.sendEmptyMessage(0);
    }
  }
}
