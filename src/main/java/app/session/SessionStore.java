package app.session;

/**
 * The activity's page session store; ProvideStoreFactory hands out a new one on each call.
 */
public class SessionStore {
}
