/*
 * Minimal TrackingService whose constructor takes an event config and a view group and keeps
 * neither.
 */
package app.tracking.base;

import android.view.ViewGroup;

import com.mobile.android.lib.data.remote.api.client.events.EventConfig;

public class TrackingServiceBase implements TrackingService {

	public TrackingServiceBase(EventConfig eventConfig, ViewGroup viewGroup) {

	}
}
