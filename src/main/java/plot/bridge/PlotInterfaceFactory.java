/*
 * Abstract factory that builds a PlotInterface from a PlotConfiguration.
 */
package plot.bridge;

import com.calravik.retail.android.PlotConfiguration;

public abstract class PlotInterfaceFactory {
    public abstract PlotInterface create(PlotConfiguration plotConfiguration);
}
