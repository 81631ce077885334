/*
 * Holds the activity's stacks by target in insertion order; the first stack added becomes the
 * current one.
 */
package app.navigation;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The activity's navigation stacks by target, and the one shown.
 */
public class NavigationStackControllerImpl implements NavigationStackController {
    public final Map<String, NavigationStackInterface> stacks = new LinkedHashMap<>();
    public NavigationStack currentStack;

    public void addStack(NavigationStack stack) {
        // A second stack with the same target replaces the map entry but leaves currentStack
        // unchanged.
        stacks.put(stack.target, stack);
        if (currentStack == null) {
            currentStack = stack;
        }
    }

    public NavigationStack getNavigationStack() {
        return currentStack;
    }
}
