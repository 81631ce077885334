package app.splash;

import com.telbero.android.lib.view.custom.container.SGSplashScreenContainer;

/**
 * An implementation of the Runnable interface that lets the container fit its splash image.
 */
public class SplashHideTask implements Runnable {

    ////////////////////////////////////////////////////////////////////////////////
    // PUBLIC MEMBERS
    ////////////////////////////////////////////////////////////////////////////////

    public final SGSplashScreenContainer container;

    ////////////////////////////////////////////////////////////////////////////////
    // PUBLIC METHODS
    ////////////////////////////////////////////////////////////////////////////////

    /***
     * Constructs the runnable object.
     *
     * @param container The container whose splash image is fitted.
     */
    public SplashHideTask(final SGSplashScreenContainer container) {
        // Only the reference is kept; the container does the fitting when the task runs, usually
        // after being posted to a handler or view.
        this.container = container;
    }

    @Override
    public void run() {
        // Runs on whatever thread executes this runnable, so post it to the UI thread.
        container.fitSplashImage();
    }

}
