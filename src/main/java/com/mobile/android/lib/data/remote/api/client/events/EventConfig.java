package com.mobile.android.lib.data.remote.api.client.events;

/**
 * The event settings the API client and the tracking services are built with.
 */
public interface EventConfig {
}
