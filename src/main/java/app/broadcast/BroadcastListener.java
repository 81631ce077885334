/*
 * Declares a marker interface with no methods, so implementers take on no obligations.
 */
package app.broadcast;

public interface BroadcastListener {}
