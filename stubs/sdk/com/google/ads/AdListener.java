package com.google.ads;

/**
 * Stand-in for the ad SDK, which can't be had here: the callbacks that SplashScreenActivity implements.
 */
public interface AdListener {
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

	void onPresentScreen(Ad ad);

	void onDismissScreen(Ad ad);

	void onLeaveApplication(Ad ad);
}
