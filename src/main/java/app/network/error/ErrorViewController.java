package app.network.error;

import java.util.concurrent.Executor;

/**
 * Shows the error view with its retry button once, when a retryable server request failed.
 * Without a view factory it stays disabled.
 */
public class ErrorViewController {

    /** Builds the task that shows the error view on the UI thread. */
    public interface ViewFactory {
        Runnable createErrorView(ErrorViewController controller);
    }

    public Object listener;
    public boolean isEnabled;
    public boolean isShown;
    public final Executor uiExecutor;
    public final ViewFactory viewFactory;

    public ErrorViewController(Executor uiExecutor, ViewFactory viewFactory) {
        this.uiExecutor = uiExecutor;
        this.viewFactory = viewFactory;
        // A null factory leaves the controller disabled. isShown starts false, so the view is not
        // yet counted as shown.
        this.isEnabled = viewFactory != null;
    }
}
