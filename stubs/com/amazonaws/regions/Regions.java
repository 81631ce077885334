// Stand-in for the AWS SDK's Regions (Amazon's SDK internals, which need Amazon's services): the
// AWS regions the payment metrics name.
package com.amazonaws.regions;

public enum Regions { US_EAST_1, EU_CENTRAL_1, AP_NORTHEAST_1 }
