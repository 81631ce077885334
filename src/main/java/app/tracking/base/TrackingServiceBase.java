package app.tracking.base;

import android.view.ViewGroup;

import app.core.main.features.data.config.remote.model.event.EventConfig;

public class TrackingServiceBase implements TrackingService {

	/**
	 * Both arguments are ignored.
	 */
	public TrackingServiceBase(EventConfig eventConfig, ViewGroup viewGroup) {

	}
}
