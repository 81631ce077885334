/*
 * Marker type; the registry casts its entries to SessionProvider to trim memory.
 */
package lifecycle;

public interface TrimMemoryListener {

}
