package com.zenrano.backstageradio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

public class PagesTest extends Essai {

	@Test
	public void informations() {
		ZenraNoInformations ecran = ouvrir(ZenraNoInformations_.class, new Intent(app, ZenraNoInformations_.class));
		assertEquals("file:///android_asset/zenraNoInformations.html", shadowOf(ecran.webview).getLastLoadedUrl());
		ecran.findViewById(R.id.button).performClick();
		Intent site = shadowOf(ecran).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.streaming-host.example", site.getDataString());
	}

	@Test
	public void video() {
		String url = "https://www.youtube.com/embed/abc123";
		VideoActivity ecran = ouvrir(VideoActivity_.class, new Intent(app, VideoActivity_.class).putExtra("idyoutube", url));
		assertEquals(url, shadowOf(ecran.mWebView).getLastLoadedUrl());
		ecran.findViewById(R.id.bouton_close).performClick();
		assertTrue(ecran.isFinishing());
	}
}
