/*
 * Declares a marker interface with no members.
 */
package app.di.component;

public interface ComponentModule {
}
