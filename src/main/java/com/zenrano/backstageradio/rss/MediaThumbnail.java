package com.zenrano.backstageradio.rss;

import android.net.Uri;

// Vignette d'un article (élément media:thumbnail)
public class MediaThumbnail {

	private final Uri url;

	MediaThumbnail(Uri url) {
		this.url = url;
	}

	public Uri getUrl() {
		return url;
	}
}
