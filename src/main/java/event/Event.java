/*
 * Abstract base type for events posted through the event bus wrapper.
 */
package event;

public abstract class Event {}
