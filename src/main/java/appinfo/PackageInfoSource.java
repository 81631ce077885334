package appinfo;

/**
 * This interface exposes information about this particular installation of the app.
 */
public interface PackageInfoSource {
}
