package app.di.providers;

/**
 * The activity's task queue; ProvideQueueFactory hands out a new one on each call.
 */
public class TaskQueue {
}
