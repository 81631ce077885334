/*
 * Tracker whose four callbacks do nothing. The barcode processor factory returns one for each
 * detected barcode, so each barcode is reported once when its tracker is created and later updates
 * are ignored.
 */
package app.scanner.ui;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

/**
 * Empty implementation of a barcode tracker.
 *
 */
public class EmptyBarcodeTracker extends Tracker {

    @Override
    public void onMissing(Detector.Detections detections) {

    }

    @Override
    public void onNewItem(int i, Object o) {
        Barcode item = (Barcode) o;
    }

    @Override
    public void onUpdate(Detector.Detections detections, Object o) {
        Barcode item = (Barcode) o;
    }

    @Override
    public void onDone() {

    }

}
