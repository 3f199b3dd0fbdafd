/*
 * Checks two screens under Robolectric. The information screen loads a bundled HTML page, and its
 * button opens a web address through an ACTION_VIEW intent. The video screen loads the URL given
 * in its "idyoutube" extra and hides its normal content while the page shows a fullscreen view.
 * After a stop and restart, that content is visible again and the fullscreen container is empty,
 * and the close button finishes the activity.
 */
package com.zenrano.backstageradio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PagesTest extends Essai {

	@Test
	public void informations() {
		ZenraNoInformations ecran = ouvrir(ZenraNoInformations_.class, new Intent(app, ZenraNoInformations_.class));
		assertEquals("file:///android_asset/zenraNoInformations.html", shadowOf(ecran.webview).getLastLoadedUrl());
		ecran.findViewById(R.id.button).performClick();
		// Robolectric's shadow records every intent passed to startActivity, and this call takes
		// the oldest one not yet read; here only the button click has started one.
		Intent site = shadowOf(ecran).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.streaming-host.example", site.getDataString());
	}

	@Test
	public void video() {
		String url = "https://www.youtube.com/embed/abc123";
		ActivityController<VideoActivity_> controleur = Robolectric.buildActivity(VideoActivity_.class,
				new Intent(app, VideoActivity_.class).putExtra("idyoutube", url)).setup();
		VideoActivity ecran = controleur.get();
		assertEquals(url, shadowOf(ecran.mWebView).getLastLoadedUrl());
		// fullscreen from the first page, then the screen stopped and back
		WebChromeClient chrome = shadowOf(ecran.mWebView).getWebChromeClient();
		// An empty callback stands in for the page asking to go fullscreen; the activity must then
		// hide mContentView, as the next line checks.
		chrome.onShowCustomView(new View(ecran), () -> {});
		assertEquals(View.GONE, ecran.mContentView.getVisibility());
		// The activity goes through a full stop and return; the following checks require that
		// coming back leaves fullscreen, with the content shown again and the custom view removed
		// from its container.
		controleur.pause().stop().restart().start().resume();
		assertEquals(View.VISIBLE, ecran.mContentView.getVisibility());
		assertEquals(0, ecran.mCustomViewContainer.getChildCount());
		ecran.findViewById(R.id.bouton_close).performClick();
		assertTrue(ecran.isFinishing());
	}
}
