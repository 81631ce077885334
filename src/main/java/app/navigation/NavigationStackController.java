package app.navigation;

/**
 * Type under which the activity graph hands out the stacks' controller
 * (NavigationStackControllerImpl).
 */
public interface NavigationStackController {
}
