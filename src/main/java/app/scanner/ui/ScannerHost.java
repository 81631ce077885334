package app.scanner.ui;

/**
 * <p>
 * A ScannerHost is typically a presenter/controller class which controls all scanner/camera
 * related actions.
 * </p>
 * <p>
 * The ScannerFragment will callback its underlying ScannerHost in order to visualize the results
 * of its scanning process.
 * </p>
 *
 */
public interface ScannerHost {

}
