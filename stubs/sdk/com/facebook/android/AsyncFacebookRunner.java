package com.facebook.android;

/**
 * Stand-in for the Facebook SDK's AsyncFacebookRunner (the SDK can't be had here): Lecture only
 * declares a field of this type, so it holds nothing.
 */
public class AsyncFacebookRunner {
}
