package event;

/**
 * An EventBus can deliver events to subscriber objects.
 */
public interface EventBus {

}
