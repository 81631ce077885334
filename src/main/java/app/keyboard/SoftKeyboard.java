/*
 * Shows or hides the soft keyboard for the activity's currently focused view through the input
 * method manager. When the manager, the focused view or, for hiding, its window token is missing,
 * it only logs and changes nothing.
 */
package app.keyboard;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.tagmanager.zzgn;

/**
 * The keyboard class contains the logic to show or hide the soft keyboard.
 */

public class SoftKeyboard implements KeyboardController {
	
	public InputMethodManager inputMethodManager;
	public String tag = SoftKeyboard.class.getSimpleName();
	public Activity activity;
	
	public SoftKeyboard(Activity activity, InputMethodManager inputMethodManager) {
		this.activity = activity;
		this.inputMethodManager = inputMethodManager;
	}
	
	public void setKeyboardVisible(boolean visible) {
		// Focus is read once, before branching, so both paths act on the same view.
		View focusView = activity.getCurrentFocus();
		if (inputMethodManager != null) {
			if (visible) {
				if (focusView != null) {
					inputMethodManager.showSoftInput(focusView, 0);
				} else {
					zzgn.logVerbose(tag, "focusView is null");
				}
			} else {
				// Hiding needs the view's window token, which is null if the view is not attached
				// to a window.
				if (focusView != null && focusView.getWindowToken() != null) {
					inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
				} else {
					zzgn.logVerbose(tag, "focusView or windowToken is null");
				}
			}
		} else {
			zzgn.logVerbose(tag, "Keyboard is not available.");
		}
	}
}
