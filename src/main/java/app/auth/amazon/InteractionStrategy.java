/*
 * Login modes: ALWAYS skips the token check, and NEVER forbids interactive authorization.
 */
package app.auth.amazon;

public enum InteractionStrategy {
    AUTO, NEVER, ALWAYS
}
