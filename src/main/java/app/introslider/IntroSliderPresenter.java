/*
 * Decides whether the intro slider is shown from a stored JSON state and the app version provider,
 * and reacts to the slider view's status callbacks. Showing and closing are tracked; closing also
 * saves a shown state under the same group and key that checkIntroSlider reads, so the slider
 * stays hidden afterwards. Both callbacks set the background menu's introSliderClosed flag and
 * refresh it. The callback, tracker, storage and packageInfo arguments are cast to concrete types,
 * so they must be those types or the casts fail.
 */
package app.introslider;

import android.content.Context;

import app.introslider.state.IntroSliderState;

import app.notification.NotificationUtils;
import app.slider.IntroSliderCallbacks;
import app.tracker.EventDispatcher;
import app.tracker.TrackingServiceManager;
import appinfo.AppVersionProvider;
import appinfo.PackageInfoSource;
import app.layer.impl.BackgroundMenu;
import entry.AppVariableController;
import entry.TagEntry;
import app.core.lib.introslider.IntroSliderView;
import app.core.lib.introslider.listener.IntroSliderStatusListener;

import com.google.android.gms.tagmanager.zzgn;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class IntroSliderPresenter implements IntroSliderStatusListener, IntroSliderCallbacks {
	
	public final IntroSliderView view;
	public final IntroSliderListener callback;
	public final AppVariableController storage;
	public final PackageInfoSource packageInfo;
	public final TrackingServiceManager tracker;
	public final Gson gson;
	public String tag = IntroSliderPresenter.class.getSimpleName();
	
	public IntroSliderPresenter(Context context,
	                            IntroSliderView view,
	                            IntroSliderListener callback,
	                            AppVariableController storage,
	                            PackageInfoSource packageInfo,
	                            TrackingServiceManager tracker,
	                            Gson gson) {
		this.view = view;
		this.callback = callback;
		this.storage = storage;
		this.packageInfo = packageInfo;
		this.tracker = tracker;
		this.gson = gson;
		// Registering here means status callbacks can arrive as soon as the presenter is built.
		view.setIntroSliderStatusListener(this);
	}
	
	@Override
	public void onIntroSliderShown(int currentPosition) {
		Map<String, Object> sentinelParams = buildTrackingParams();
		((EventDispatcher) tracker).trackIntroSliderShow(currentPosition, true, null, sentinelParams);
		// The flag is cleared before refresh so the menu sees the slider as open.
		BackgroundMenu menu = (BackgroundMenu) callback;
		menu.introSliderClosed = false;
		menu.refresh();
	}
	
	/**
	 * Shows or hides the slider view, according to the stored slider state and the state of the
	 * app version.
	 */
	public void checkIntroSlider() {
		boolean isActive = NotificationUtils.hasIntroLayout();
		// A missing entry gives a null string, which Gson parses to null and is then treated as
		// not shown.
		TagEntry entry = ((app.tracking.dispatch.EventDispatcher) storage).dispatcher.findResource("intro_slider_shown_info", "intro_slider");
		String introSliderInfo = entry != null ? entry.key : null;
		IntroSliderState sliderState = new Gson().fromJson(introSliderInfo, IntroSliderState.class);
		// A stored {"shown":true} makes this false, so the slider is hidden.
		boolean sliderNotShown = sliderState == null || !sliderState.shown;
		boolean appNotUpdated = !((AppVersionProvider) packageInfo).isEnabled();
		// The slider is shown only when the layout exists, it was never marked shown and isEnabled
		// reports false.
		boolean shouldBeShown = sliderNotShown && appNotUpdated;
		if (isActive && shouldBeShown) {
			view.show();
		} else {
			view.hide();
		}
		
		zzgn.logDebug(tag, "Intro slider status: isActive == " + isActive + " shouldBeShown == " +
			shouldBeShown
		);
	}
	
	/**
	 * A new map is built on every call, so the tracking calls never share a mutated instance
	 * across events.
	 */
	public final Map<String, Object> buildTrackingParams() {
		Map<String, Object> sentinelParams = new HashMap<>();
		sentinelParams.put("blacklist", true);
		sentinelParams.put("trackers", new ArrayList<String>());
		return sentinelParams;
	}
	
	/**
	 * Will check in if the state is inactive. If it isn't display it to the user.
	 */
	public void showIntroSlider() {
		// Unlike checkIntroSlider, this ignores the stored shown state and only requires the intro
		// layout.
		if (NotificationUtils.hasIntroLayout()) {
			view.show();
			view.reloadPages();
		} else {
			zzgn.logVerbose(tag, "shownIntroSlider shouldn't be invoked when slider is inactive.");
		}
	}
	
	@Override
	public void onIntroSliderClosed(int introSkip, int introNext, int introPrevious) {
		Map<String, Object> sentinelParams = buildTrackingParams();
		((EventDispatcher) tracker).trackIntroSliderSkip(introSkip, true, null, sentinelParams);
		((EventDispatcher) tracker).trackIntroSliderNext(introNext, true, null, sentinelParams);
		((EventDispatcher) tracker).trackIntroSliderPrevious(introPrevious, true, null, sentinelParams);
		//get version code
		int buildVersion = ((AppVersionProvider) packageInfo).getVersionCode();
		// Storing shown as true is what makes later checkIntroSlider calls hide the slider.
		IntroSliderState sliderState = new IntroSliderState(buildVersion, true);
		//build state
		String sliderStateString = gson.toJson(sliderState);
		//mark new state
		((app.tracking.dispatch.EventDispatcher) storage).dispatchEvent(
			sliderStateString,
			"intro_slider",
			"intro_slider_shown_info"
		);
		// Set before refresh so the menu redraws in its closed state.
		BackgroundMenu menu = (BackgroundMenu) callback;
		menu.introSliderClosed = true;
		menu.refresh();
	}
	
	@Override
	public void onIntroSliderDismissed() {
		// Dismissal only reloads the pages and stores no state, so the slider can appear again on
		// the next check.
		view.reloadPages();
	}
	
	@Override
	public void onIntroSliderResumed() {
	
	}
}
