package app.tracker.hits;

import com.google.android.gms.tagmanager.zzgn;

import java.util.Map;

/**
 * A running user timing, from its start until it is tracked.
 */
public class TimingItem {

    public String tag = TimingItem.class.getSimpleName();
    public final String category;
    public final String label;
    public final String variable;
    public Map<String, Object> customDimensions;
    public final long startTime;

    public TimingItem(String category, String label, String variable, Map<String, Object> customDimensions) {
        this.category = category;
        this.label = label;
        this.variable = variable;
        this.customDimensions = customDimensions;
        // Wall-clock milliseconds, which jump when the device clock changes, so a duration taken
        // from this can be off or negative.
        this.startTime = System.currentTimeMillis();
    }

    /**
     * Takes the entry named key (for example the "customDimensions" list) from the given custom
     * data into this timing's custom data, replacing what the start gave for it.
     */
    public void putParam(String key, Map<String, Object> params) {
        // customDimensions must be non-null and mutable, or put throws. A key that is present with
        // a null value still overwrites.
        if (params.containsKey(key)) {
            customDimensions.put(key, params.get(key));
        } else {
            // A missing key only logs; the value set at the start stays.
            zzgn.logInfo(tag, "no '" + key + "' given for timing " + label, true);
        }
    }
}
