package com.google.ads;

/**
 * Stand-in for the ad SDK, which can't be had here: an ad request, and why none came.
 */
public class AdRequest {
	public enum ErrorCode {
		NO_FILL, NETWORK_ERROR
	}
}
