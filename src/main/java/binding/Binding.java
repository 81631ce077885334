/*
 * Abstract base type for the values held in a binding map.
 */
package binding;

public abstract class Binding {}
