package app.plot.sdk.bridge.internal.task;

/**
 * One unit of SDK work started from outside (a broadcast, a worker), with a description for logs.
 */
public interface EntryPoint extends Runnable {
    String getDescription();
}
