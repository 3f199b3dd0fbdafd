package com.google.ads;

/**
 * Stand-in for the ad SDK, which can't be had here: only the members that the app calls.
 */
public interface Ad {
}
