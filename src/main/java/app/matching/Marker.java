package app.matching;

/**
 * Empty interface; implementing it adds no members or behaviour.
 */
public interface Marker {}
