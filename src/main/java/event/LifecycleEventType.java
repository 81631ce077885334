/*
 * Lifecycle event kinds; only entering the background is defined.
 */
package event;

public enum LifecycleEventType {

    APPLICATION_DID_ENTER_BACKGROUND
}
