package app.scanner.ui;

/**
 * Receives the results of the scanning process; implemented by the ScannerPresenter.
 *
 */
public interface ScannerCallback {

}
