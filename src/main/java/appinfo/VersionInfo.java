package appinfo;

/**
 * Exposes information about the version of the app.
 */
public interface VersionInfo {


}
