package com.facebook.android;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK's Facebook class (the SDK can't be had here): no network, nothing
 * is posted; dialog() logs, under the tag "Facebook", what would have been posted.
 */
public class Facebook {
	private final String appId;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void dialog(Context context, String action, Bundle parameters) {
		Log.i("Facebook", "Rien n'est publié (appId " + appId + ", " + action + ") : " + parameters);
	}
}
