package com.google.ads;

import android.app.Activity;

/**
 * Stand-in for the ad SDK, which can't be had here: no ad network is reachable, so every request
 * tells its listener that no ad came.
 */
public class InterstitialAd implements Ad {
	private AdListener listener;

	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		if (listener != null) {
			listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
		}
	}

	public void show() {
	}
}
