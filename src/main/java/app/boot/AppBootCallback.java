package app.boot;

/**
 * Owner of a boot task that holds the app's boot until it resumes the task.
 */
public interface AppBootCallback {
}
