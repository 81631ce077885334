/*
 * Declares no methods, so it imposes no contract on implementers.
 */
package app.matching;

public interface ThreadChecker {
}
