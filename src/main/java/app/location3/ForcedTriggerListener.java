/*
 * Declares no methods, so here it serves only as a type.
 */
package app.location3;

public interface ForcedTriggerListener {
}
