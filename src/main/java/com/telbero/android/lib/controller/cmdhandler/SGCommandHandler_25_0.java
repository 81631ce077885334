/*
 * Handles a command that sets typed segmentation properties through the static Plot setters.
 * calraVikSetSegmentationProperties reads a list of property maps from the parsed parameters,
 * checks each entry's key, type and value, and forwards valid entries to the matching Plot setter.
 * calraVikSetSegmentationProperties_spec returns an empty template of the parameter shape that
 * method reads. Invalid entries are logged through zzgn.logError and skipped, and the remaining
 * entries are still processed. Each accepted entry depends on the inherited plotController being a
 * PlotManager that is initialized.
 */
package com.telbero.android.lib.controller.cmdhandler;

import app.plot.PlotManager;

import com.google.android.gms.tagmanager.zzgn;
import com.calravik.retail.android.Plot;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SGCommandHandler_25_0 extends SGCommandHandler_24_0 {
    /**
     * Log tag for this class's errors; it is a public, non-final instance field, so each instance
     * can reassign it.
     */
    public String TAG = SGCommandHandler_25_0.class.getSimpleName();

    /**
     * Returns the object itself when it is a String and null otherwise, so a missing value and a
     * value of another type, such as a Double, both come back as null.
     */
    private String getStringRepresentation(Object object) {
        return object instanceof String ? (String) object : null;
    }

    public void calraVikSetSegmentationProperties(String uuid, Map<String, Object> parsedParam, SGWebView wv) {
        // Unchecked raw cast: any non-null value that is not a List throws ClassCastException
        // here, and each element is later used as a Map with no further check.
        List<Map<String, Object>> properties = (List) parsedParam.get("properties");

        // A missing list ends the whole command. An empty list runs the loop zero times and logs
        // nothing.
        if (properties == null) {
            zzgn.logError(TAG, "properties are empty!", false);
            return;
        }

        for (Map<String, Object> propertyObj : properties) {
            Object objKey = propertyObj.get("key");
            String key = getStringRepresentation(objKey);
            // Entries with a missing or non-string key are skipped; continue moves on to the next
            // property.
            if (key == null) {
                zzgn.logError(TAG, "property 'key' is not set!", false);
                continue;
            }
            Object objType = propertyObj.get("type");
            String type;
            // An absent type defaults to string, so an entry with key a and value x is stored as a
            // string property.
            if (objType == null) {
                type = "string";
            } else {
                type = getStringRepresentation(objType);
                if (type == null) {
                    zzgn.logError(TAG, "Only string values are allowed for type!", false);
                    continue;
                }
            }
            Object value = propertyObj.get("value");

            // Only string accepts a null value. For example, an entry with key a and type date but
            // no value is rejected here before it reaches the switch.
            if (value == null && !type.toLowerCase().equals("string")) {
                zzgn.logError(TAG, "property 'value' is 'null'! 'null' is only allowed for type string!", false);
                continue;
            }

            // Matching is case-insensitive, so Integer or BOOL select the integer or bool branch.
            // Inside a case, continue skips to the next property, while break only leaves the
            // switch.
            switch (type.toLowerCase()) {
                case "string": {
                    // A null value passes this check and is forwarded to the setter as null.
                    if (!(value instanceof String) && value != null) {
                        zzgn.logError(TAG, "wrong data type for property 'value'!", false);
                        continue;
                    }
                    // Every branch casts the inherited plotController to PlotManager, so any other
                    // PlotCallback implementation throws ClassCastException. The initialized flag
                    // is checked per entry, so a deactivated plot logs one error for each
                    // property.
                    PlotManager plotManager = (PlotManager) plotController;
                    if (!plotManager.initialized) {
                        zzgn.logError(plotManager.tag, "plot is deactivated!", false);
                        continue;
                    }
                    Plot.setStringSegmentationProperty(key, (String) value);
                    break;
                }
                case "integer": {
                    // numeric values arrive as Double
                    if (!(value instanceof Double)) {
                        zzgn.logError(TAG, "wrong data type for property 'value'!", false);
                        continue;
                    }
                    PlotManager plotManager = (PlotManager) plotController;
                    if (!plotManager.initialized) {
                        zzgn.logError(plotManager.tag, "plot is deactivated!", false);
                        continue;
                    }
                    // longValue truncates toward zero, so 3.9 becomes 3 and -2.7 becomes -2. A
                    // value beyond the long range becomes Long.MAX_VALUE or Long.MIN_VALUE.
                    Plot.setLongSegmentationProperty(key, ((Double) value).longValue());
                    break;
                }
                case "double": {
                    if (!(value instanceof Double)) {
                        zzgn.logError(TAG, "wrong data type for property 'value'!", false);
                        continue;
                    }
                    PlotManager plotManager = (PlotManager) plotController;
                    if (!plotManager.initialized) {
                        zzgn.logError(plotManager.tag, "plot is deactivated!", false);
                        continue;
                    }
                    Plot.setDoubleSegmentationProperty(key, (Double) value);
                    break;
                }
                case "date": {
                    // dates arrive as a numeric Double timestamp
                    if (!(value instanceof Double)) {
                        zzgn.logError(TAG, "wrong data type for property 'value'!", false);
                        continue;
                    }
                    PlotManager plotManager = (PlotManager) plotController;
                    if (!plotManager.initialized) {
                        zzgn.logError(plotManager.tag, "plot is deactivated!", false);
                        continue;
                    }
                    // Same truncation as the integer case: 1.5E12 becomes 1500000000000, and any
                    // fraction is dropped.
                    Plot.setDateSegmentationProperty(key, ((Double) value).longValue());
                    break;
                }
                case "bool": {
                    if (!(value instanceof Boolean)) {
                        zzgn.logError(TAG, "wrong data type for property 'value'!", false);
                        continue;
                    }
                    PlotManager plotManager = (PlotManager) plotController;
                    if (!plotManager.initialized) {
                        zzgn.logError(plotManager.tag, "plot is deactivated!", false);
                        continue;
                    }
                    // Unboxing cannot throw here, because the instanceof check above already
                    // rejected null.
                    Plot.setBooleanSegmentationProperty(key, (boolean) value);
                    break;
                }
                default:
                    // An unknown type is logged, and since nothing follows the switch in the loop
                    // body, processing moves on to the next property.
                    zzgn.logError(TAG, "unknown property type: " + type + " sent!", false);
            }
        }
    }

    /**
     * Returns a map whose only key, properties, holds an empty list, matching the one key
     * calraVikSetSegmentationProperties reads. Both collections are built as anonymous subclasses
     * through double-brace initialization.
     */
    public Object calraVikSetSegmentationProperties_spec(String uuid) {
        return new HashMap<String, Object>() {{
            put("properties", new ArrayList<Object>() {{
            }});
        }};
    }

}
