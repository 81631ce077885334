/*
 * Declares the events native code sends to one web view's page. In EventCallHelper, each method
 * becomes a callEvent with a fixed event name and a JSONArray of its arguments, in declaration
 * order.
 */
package core.mobile.sdk.lib.view.web.event.call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The events native code sends to the page of one web view.
 */
public interface EventCallDispatcher {
    void callEvent(String eventName, JSONArray parameters);

    void viewWillAppear(boolean animated, boolean isBack);

    void viewDidAppear(boolean animated, boolean isBack);

    void viewWillDisappear(boolean animated, boolean isBack);

    void viewDidDisappear(boolean animated, boolean isBack);

    void sendViewParams(JSONObject params);

    void sendMargins(int left, int top, int right, int bottom);

    void sendShowEvent();

    void dispatchBeginPageProgress();

    void dispatchEndPageProgress();

    void dispatchUpdatePageProgress(float progress);

    /**
     * Longitude comes before latitude; keep that order when calling.
     */
    void dispatchLocation(boolean success, double longitude, double latitude, float accuracy);

    void dispatchUpdatePageProgressInfo(String text, String detailText, boolean secure, boolean canShare, int historySize);

    /**
     * In EventCallHelper the page receives code, payload and errorMessage in that order, under the
     * given event name.
     */
    void prepareEventDataResponse(String eventName, int code, String payload, String errorMessage);

    void dispatchEvent(JSONObject event);

    void logEvent(String code, String codeType);

    void logEventWithValue(String key, String value, String type);
}
