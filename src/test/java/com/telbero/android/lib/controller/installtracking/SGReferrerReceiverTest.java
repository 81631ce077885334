/*
 * Sends the install-referrer broadcast to the app's own package. It checks that the referrer extra
 * reaches both the AppsFlyer and Google Analytics receivers, read from their static referrer
 * fields, and that a broadcast without the extra leaves both fields null.
 */
package com.telbero.android.lib.controller.installtracking;

import com.telbero.android.app.SGApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.appsflyer.SingleInstallBroadcastReceiver;
import com.google.android.gms.analytics.CampaignTrackingReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = SGApplication.class)
public class SGReferrerReceiverTest {

    private void broadcast(String referrer) {
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
        // Naming the package limits delivery to this app's receivers.
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // With a null referrer no extra is added at all, rather than an extra holding null.
        if (referrer != null) {
            intent.putExtra("referrer", referrer);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Delivery is posted to the main looper; idling it makes the receivers run before the
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theInstallReferrerReachesBothTrackersOnlyWhenGiven() {
        // The static fields outlive a test, so they are cleared first; otherwise the null checks
        // could see a value left by an earlier run.
        SingleInstallBroadcastReceiver.referrer = null;
        CampaignTrackingReceiver.referrer = null;
        broadcast(null);
        assertNull(SingleInstallBroadcastReceiver.referrer);
        assertNull(CampaignTrackingReceiver.referrer);

        broadcast("utm_source=newsletter");
        assertEquals("utm_source=newsletter", SingleInstallBroadcastReceiver.referrer);
        assertEquals("utm_source=newsletter", CampaignTrackingReceiver.referrer);
    }
}
