// Stand-in for Google Play services Vision's BarcodeDetector. It decodes no image: a code handed
// to offer() is reported with the next camera frame, so a run can feed codes to the scanner.
package com.google.android.gms.vision.barcode;

import android.util.SparseArray;

import com.google.android.gms.internal.vision.zzh;
import com.google.android.gms.vision.Detector;

import java.util.concurrent.ConcurrentLinkedQueue;

public class BarcodeDetector extends Detector<Barcode> {

    public static final ConcurrentLinkedQueue<Barcode> given = new ConcurrentLinkedQueue<>();

    public final zzh handle;

    public BarcodeDetector(zzh handle, Object unused) {
        this.handle = handle;
    }

    /** Hands a code to the detectors; the next frame reports it. */
    public static void offer(Barcode barcode) {
        given.add(barcode);
    }

    @Override
    public SparseArray<Barcode> detect(byte[] frame) {
        SparseArray<Barcode> found = new SparseArray<>();
        Barcode barcode;
        while ((barcode = given.poll()) != null) {
            found.put((barcode.g + ":" + barcode.i).hashCode(), barcode);
        }
        return found;
    }
}
