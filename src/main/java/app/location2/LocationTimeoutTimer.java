package app.location2;

import android.os.CountDownTimer;

import com.google.android.gms.tagmanager.zzgn;

/**
 * This countdown timer is used to trigger an action in the location reporter after a timeout.
 */

public class LocationTimeoutTimer extends CountDownTimer {
	
	public final LocationReporter reporter;
	
	/**
	 * countDownInterval of timeout+1 keeps onTick from firing before onFinish.
	 */
	public LocationTimeoutTimer(LocationReporter reporter, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.reporter = reporter;
	}
	
	@Override
	public void onTick(long millisUntilFinished) {
		zzgn.logWarning(reporter.tag, "CountdownTimer: Ms until finish: " + millisUntilFinished);
	}
	
	@Override
	public void onFinish() {
		// On timeout the last location, or a failure with no coordinates, is reported.
		reporter.sendLocation();
	}
}
