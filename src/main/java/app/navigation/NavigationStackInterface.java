package app.navigation;

/**
 * Type under which pages and bars hold their navigation stack (NavigationStack).
 */
public interface NavigationStackInterface {
}
