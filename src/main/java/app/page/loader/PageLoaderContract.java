/*
 * Empty marker type that PageLoader implements; it declares no methods.
 */
package app.page.loader;

public interface PageLoaderContract {
}
