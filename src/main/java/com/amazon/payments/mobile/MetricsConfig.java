/*
 * Holds three region-keyed production tables for metrics: Cognito identity pool IDs, the AWS
 * region each pool is reached in, and the metrics stream name. All are filled once in the static
 * block, and lookups through RegionalConfig.get resolve only while the global stage is PROD.
 */
package com.amazon.payments.mobile;

import com.amazon.identity.auth.device.api.authorization.Region;
import com.amazonaws.regions.Regions;

/**
 * RegionalConfig for metrics: Cognito identity pools, Cognito regions and metrics stream names.
 *
 */
public final class MetricsConfig {

    public static final RegionalConfig<String> identityPoolIds = new RegionalConfig<>();
    public static final RegionalConfig<Regions> cognitoRegions = new RegionalConfig<>();
    public static final RegionalConfig<String> metricsStreamNames = new RegionalConfig<>();

    static {
        identityPoolIds.put(Region.NA, RegionalConfig.Stage.PROD, "us-east-1:YOUR_IDENTITY_POOL_ID");
        identityPoolIds.put(Region.EU, RegionalConfig.Stage.PROD, "eu-west-1:YOUR_IDENTITY_POOL_ID");
        identityPoolIds.put(Region.FE, RegionalConfig.Stage.PROD, "ap-northeast-1:YOUR_IDENTITY_POOL_ID");

        cognitoRegions.put(Region.NA, RegionalConfig.Stage.PROD, Regions.US_EAST_1);
        cognitoRegions.put(Region.EU, RegionalConfig.Stage.PROD, Regions.EU_CENTRAL_1);
        cognitoRegions.put(Region.FE, RegionalConfig.Stage.PROD, Regions.AP_NORTHEAST_1);

        // Stream names are derived rather than written out, so they always match
        // metricsStreamName; for NA at PROD this stores PROD_NA_PWAMetricsStream_External.
        metricsStreamNames.put(Region.NA, RegionalConfig.Stage.PROD,
                metricsStreamName(Region.NA, RegionalConfig.Stage.PROD));
        metricsStreamNames.put(Region.EU, RegionalConfig.Stage.PROD,
                metricsStreamName(Region.EU, RegionalConfig.Stage.PROD));
        metricsStreamNames.put(Region.FE, RegionalConfig.Stage.PROD,
                metricsStreamName(Region.FE, RegionalConfig.Stage.PROD));
    }

    /**
     * Builds the metrics stream name for a region and stage.
     * @param region set region
     * @param stage set stage
     * @return String
     */
    public static String metricsStreamName(final Region region, final RegionalConfig.Stage stage) {
        // Uses enum constant names rather than toString, joined by underscores in stage, region,
        // suffix order; for example, EU at PREPROD gives PREPROD_EU_PWAMetricsStream_External.
        return stage.name() + "_" + region.name() + "_PWAMetricsStream_External";
    }

    public static Regions getCognitoRegion(final Region region) {
        // Throws PWAUnrecoverableException when the region has no entry for the current stage.
        return cognitoRegions.get(region);
    }
}
