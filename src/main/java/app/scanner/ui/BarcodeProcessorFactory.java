package app.scanner.ui;

import com.google.android.gms.tagmanager.zzgn;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

/**
 * Factory that forwards each detected barcode to the scanner presenter and returns an empty
 * Tracker for it.
 *
 */
public class BarcodeProcessorFactory implements MultiProcessor.Factory {

    public ScannerCallback callback;

    public BarcodeProcessorFactory(ScannerCallback callback) {
        this.callback = callback;
    }

    /**
     * Called once for each newly detected barcode; the result is reported here, not in the
     * returned tracker.
     */
    @Override
    public Tracker create(Object o) {
        Barcode det = (Barcode) o;

        // The callback must be a ScannerPresenter, or this cast throws.
        ScannerPresenter presenter = (ScannerPresenter) callback;
        if (presenter.barcodeRecognitionEnabled) {
            // The format name is looked up from the presenter's table and is null when the format
            // is not listed.
            String name = presenter.formatNames.get(det.g);
            String value = det.i;
            presenter.scannerFragment.logEvent(value, name);
        } else {
            zzgn.logVerbose(presenter.logTag, "Scanner cannot process result.");
        }
        // An empty tracker is returned for each detected barcode
        return new EmptyBarcodeTracker();
    }

}
