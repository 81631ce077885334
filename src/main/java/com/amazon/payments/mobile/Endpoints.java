/*
 * Maps each marketplace region to the production base URL of the payments service, and turns the
 * stored string into a java.net.URL on request, reporting a missing region or a malformed URL as
 * PWAUnrecoverableException.
 */
package com.amazon.payments.mobile;

import com.amazon.payments.mobile.api.PWAUnrecoverableException;
import com.amazon.identity.auth.device.api.authorization.Region;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * RegionalConfig for URL endpoints.
 *
 */
public final class Endpoints {

    public static final RegionalConfig<String> endpoints = new RegionalConfig<>();

    static {
        endpoints.put(Region.NA, RegionalConfig.Stage.PROD,
                "https://payments.amazon.com/");
        endpoints.put(Region.EU, RegionalConfig.Stage.PROD,
                "https://payments-eu.amazon.com/");
        endpoints.put(Region.FE, RegionalConfig.Stage.PROD,
                "https://payments-fe.amazon.com/");
    }

    /**
     * getEndpoint function.
     * @param region set region
     * @return URL
     */
    public static URL getEndpoint(final Region region) {
        try {
            // The lookup uses the global RegionalConfig.stage, so the three entries above are
            // found only while that stage is PROD; any other stage or region throws before a URL
            // is built.
            String endpoint = endpoints.get(region);
            return new URL(endpoint);
        } catch (MalformedURLException e) {
            throw new PWAUnrecoverableException("SystemError",
                    "Cannot form URL with endpoint", e);
        }
    }

}
