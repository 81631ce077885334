/*
 * Member-less interface; implementing it needs no methods or fields.
 */
package app.logging;

public interface LogReporter {}
