/*
 * Declares the public command and query surface. The void methods issue commands, while the
 * getters and isLocationServicesEnabled return state. PlotInterfaceImpl sends each command as an
 * intent, and QueuedPlotInterface buffers commands until a delegate is ready.
 */
package plot.bridge;

import android.location.Location;

import app.util.Result;

import com.calravik.retail.android.BaseTrigger;
import com.calravik.retail.android.RequestContextualPageCallback;
import com.calravik.retail.android.SentGeotrigger;
import com.calravik.retail.android.SentNotification;
import com.calravik.retail.android.TriggerType;

import java.util.Collection;
import java.util.Map;

public interface PlotInterface {
    void addSegmentationProperty(String property, String value);

    void clearSentGeotriggers();

    void clearSentNotifications();

    /**
     * Optional settings arrive either as Result values or as nullable boxed or String parameters;
     * in PlotInterfaceImpl an explicit resource id in a Result wins over the matching resource
     * name.
     */
    void configure(String publicToken, Result<Integer> smallIcon, Result<Integer> accentColor, String smallIconName, String accentColorName, String notificationChannelName, Integer maxGeofencesMonitored, boolean forceUpdate, boolean startPlot, Boolean emulatorTesting, Result<Boolean> combinedMonitoring, Result<Boolean> backgroundLocation);

    void getContextualPage(RequestContextualPageCallback requestContextualPageCallback);

    Result<Long> getLocationServicesRequestedDate();

    Collection<BaseTrigger> getNearestNotifications();

    Collection<SentGeotrigger> getSentGeotriggers();

    Collection<SentNotification> getSentNotifications();

    boolean isLocationServicesEnabled();

    void sendAttributionEvent(String actionName, String itemId);

    void sendDebugLog();

    void sendExternalRegionTrigger(Collection<Map<String, String>> regions, TriggerType triggerType, Map<String, String> data);

    void sendTestLocation(Location location);

    void setAdvertisingId(String advertisingId, boolean optOut);

    void setLocationServicesRequestedDate(long timestamp);

    void start();

    void stop();
}
