/*
 * Empty interface with no methods; implementers gain only the type.
 */
package app.util;

public interface Handle {}
