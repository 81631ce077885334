// Stand-in for Google Play services Vision's Detector (needs the Play services app on a device).
// It decodes nothing itself: detect() returns what a subclass was given, and each received frame's
// results go to the processor.
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {

    public Processor<T> processor;

    public abstract SparseArray<T> detect(byte[] frame);

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    /** Runs one camera frame through detect() and hands the results to the processor. */
    public void receiveFrame(byte[] frame) {
        SparseArray<T> items = detect(frame);
        // Without a processor the results are dropped; Play services throws IllegalStateException
        // instead.
        if (processor != null) {
            processor.receiveDetections(new Detections<>(items));
        }
    }

    public void release() {
        if (processor != null) {
            processor.release();
            processor = null;
        }
    }

    public interface Processor<T> {
        void receiveDetections(Detections<T> detections);

        void release();
    }

    public static class Detections<T> {
        public final SparseArray<T> items;

        public Detections(SparseArray<T> items) {
            this.items = items;
        }

        public SparseArray<T> getDetectedItems() {
            return items;
        }
    }
}
