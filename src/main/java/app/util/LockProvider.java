/*
 * Empty interface that WakeLockManager implements; it declares nothing.
 */
package app.util;

public interface LockProvider {}
