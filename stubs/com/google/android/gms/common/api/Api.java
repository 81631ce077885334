// Stand-in for Google Play services' Api (play-services-base): names an API for GoogleApiClient.Builder.
package com.google.android.gms.common.api;

public final class Api<O> {
    public final String name;

    public Api(String name) {
        this.name = name;
    }
}
