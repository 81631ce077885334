package app.tracker;

import lifecycle.ResumeListener;

/**
 * The app's tracking entry point; it is told when the activity resumes.
 */
public interface TrackingServiceManager extends ResumeListener {
}
