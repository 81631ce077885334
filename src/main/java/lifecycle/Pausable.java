package lifecycle;

/**
 * A contract for an object participating in the OnPause lifecycle of the application.
 */
public interface Pausable {

}
