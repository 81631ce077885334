package config;

/**
 * Provides app specific information to the graph: the package name and whether the app is
 * debuggable.
 */
public class AppConfig {

    public String packageName;
    public boolean debuggable;

    public AppConfig(String packageName, boolean debuggable) {
        // A null package name falls back to the default, so packageName is never null.
        this.packageName = packageName != null ? packageName : "com.telbero.android.main";
        this.debuggable = debuggable;
    }
}
