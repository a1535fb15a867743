// Stand-in for Vungle's com.vungle.publisher.AdConfig (Vungle SDK 5.x, not served here): the setters the SDK calls.
package com.vungle.publisher;

public class AdConfig {
	/**
	 * Kept but never read; playAd here ignores the config.
	 */
	private boolean soundEnabled;
	private Orientation orientation = Orientation.matchVideo;
	private boolean backButtonImmediatelyEnabled;

	public void setSoundEnabled(boolean soundEnabled) {
		this.soundEnabled = soundEnabled;
	}

	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}

	public void setBackButtonImmediatelyEnabled(boolean backButtonImmediatelyEnabled) {
		this.backButtonImmediatelyEnabled = backButtonImmediatelyEnabled;
	}
}
