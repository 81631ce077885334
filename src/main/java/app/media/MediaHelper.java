package app.media;

/**
 * Helper for media related tasks.
 */
public interface MediaHelper {

}
