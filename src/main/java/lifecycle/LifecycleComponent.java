package lifecycle;

/**
 * A registry of lifecycle listeners.
 */
public interface LifecycleComponent {
}
