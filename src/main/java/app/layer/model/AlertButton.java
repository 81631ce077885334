package app.layer.model;

import java.util.Map;

/**
 * A button of an alert layer: its label and the command collection it runs; null data makes a
 * close button.
 */
public class AlertButton {

    public String label;
    /**
     * Null data means the button only closes the alert.
     */
    public Map<String, Object> data;

    public AlertButton(String label, Map<String, Object> data) {
        this.label = label;
        this.data = data;
    }
}
