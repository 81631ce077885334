package app.identity;

/**
 * This interface is for handling result data from each identity provider.
 * This is using for registering as callback.
 */
public interface IdentityCallback {
}
