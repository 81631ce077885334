/*
 * Reports app and device identity by passing name-value pairs to the static c.d.a.a_2.a when
 * constructed, taking values from zzgn and NotificationUtils. setUserId and setDeviceId update the
 * user and device ids afterwards.
 */
package app.provider;

import app.core.report.Reporter;
import app.notification.NotificationUtils;

import com.google.android.gms.tagmanager.zzgn;

public class AnalyticsConfig implements Reporter {

    public void setUserId(String userId) {
        c.d.a.a_2.k();
        c.d.a.a_2.l().m.a(userId);
    }

    public void setDeviceId(String deviceId) {
        c.d.a.a_2.a("deviceId", deviceId);
    }

    public AnalyticsConfig() {
        c.d.a.a_2.a("apiUrl", zzgn.apiUrl);
        c.d.a.a_2.a("appIdentifier", zzgn.appId);
        c.d.a.a_2.a("libVersion", "25.0");
        c.d.a.a_2.a("codebase", zzgn.codeBase);
        c.d.a.a_2.a("deviceType", zzgn.deviceType());
        c.d.a.a_2.a("deviceName", NotificationUtils.getDeviceModel());
        c.d.a.a_2.a("deviceManufacturer", NotificationUtils.getDeviceManufacturer());

        // deviceId is passed only when set, through the same method callers use later.
        if (zzgn.deviceId != null)
            setDeviceId(zzgn.deviceId);

    }

}
