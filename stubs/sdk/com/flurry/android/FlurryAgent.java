package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for the Flurry statistics SDK, which can't be had here: sessions are opened and closed,
 * nothing is sent.
 */
public class FlurryAgent {
	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}
}
