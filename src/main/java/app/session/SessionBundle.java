package app.session;

/**
 * The state of the activity's page session that its page dispatcher and session provider share.
 */
public class SessionBundle {
}
