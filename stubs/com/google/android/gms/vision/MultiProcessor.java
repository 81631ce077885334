// Stand-in for Google Play services Vision's MultiProcessor: one Tracker per detected item id,
// made by the factory in field a (the obfuscated name the app uses).
package com.google.android.gms.vision;

import android.util.SparseArray;

public class MultiProcessor<T> implements Detector.Processor<T> {

    public Factory<T> a;
    public final SparseArray<Tracker<T>> trackers = new SparseArray<>();

    public interface Factory<T> {
        Tracker<T> create(T item);
    }

    @Override
    public void receiveDetections(Detector.Detections<T> detections) {
        SparseArray<T> items = detections.getDetectedItems();
        for (int n = 0; n < items.size(); n++) {
            int id = items.keyAt(n);
            T item = items.valueAt(n);
            Tracker<T> tracker = trackers.get(id);
            if (tracker == null) {
                tracker = a.create(item);
                trackers.put(id, tracker);
                tracker.onNewItem(id, item);
            }
            tracker.onUpdate(detections, item);
        }
        // A tracker ends at its first missing frame, with onMissing then onDone; the real
        // processor waits out a gap of frames first.
        for (int n = trackers.size() - 1; n >= 0; n--) {
            if (items.indexOfKey(trackers.keyAt(n)) < 0) {
                trackers.valueAt(n).onMissing(detections);
                trackers.valueAt(n).onDone();
                trackers.removeAt(n);
            }
        }
    }

    @Override
    public void release() {
        for (int n = 0; n < trackers.size(); n++) {
            trackers.valueAt(n).onDone();
        }
        trackers.clear();
    }
}
