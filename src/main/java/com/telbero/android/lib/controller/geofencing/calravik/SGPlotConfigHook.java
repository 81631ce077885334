/*
 * Fills in the plot library's configuration when its config hook fires. It copies the token held
 * by PlotManager, when one is set, and sets the notification icon and accent color. It then hands
 * the configuration back through the callback.
 */
package com.telbero.android.lib.controller.geofencing.calravik;

import com.telbero.android.app23538.R;
import app.plot.PlotManager;

import com.google.android.gms.tagmanager.zzgn;
import com.calravik.retail.android.ConfigHookBroadcastReceiver;
import com.calravik.retail.android.PlotConfiguration;

/**
 * Config hook that supplies the plot configuration.
 *
 * @see ConfigHookBroadcastReceiver
 */
public class SGPlotConfigHook extends ConfigHookBroadcastReceiver
{
    public String tag = SGPlotConfigHook.class.getSimpleName();

    @Override
    public void loadConfig (PlotConfiguration configuration, LoadConfigCallback callback)
    {
        String token = PlotManager.plotToken;
        // With no token, the configuration keeps whatever public token it already had.
        if (token != null)
        {
            configuration.setPublicToken(token);
        }

        configuration.setNotificationSmallIcon(R.drawable.ic_shopping_cart_white_24dp);
        // context is not declared here, so it comes from ConfigHookBroadcastReceiver.
        configuration.setNotificationAccentColor(context.getResources().getColor(R.color.gray));

        zzgn.logDebug(tag, "plot config hook called for token: " + token);

        // Returning the configuration through the callback completes the hook, so it runs last so
        // that every setting above is included.
        callback.loadWithConfig(configuration);
    }
}
