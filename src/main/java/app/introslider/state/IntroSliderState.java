/*
 * Holds whether the intro slider was shown, stored as Gson JSON.
 */
package app.introslider.state;

public class IntroSliderState {
	
	public boolean shown;
	
	public IntroSliderState (int buildVersion, boolean shown) {
		this.shown = shown;
	}
}
