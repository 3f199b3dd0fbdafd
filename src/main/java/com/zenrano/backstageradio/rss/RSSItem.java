/*
 * One article of a feed; RSSReader's parser fills the fields directly through package access. Any
 * element the item lacks leaves its field null, and thumbnails then stays an empty list.
 */
package com.zenrano.backstageradio.rss;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// Article d'un flux RSS
public class RSSItem {

	String title;
	String description;
	String content;
	String link;
	Date pubDate;
	List<MediaThumbnail> thumbnails = new ArrayList<MediaThumbnail>();
	String enclosure;
	String image;
	String photo;

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	// Contenu complet (content:encoded), null si l'article n'en a pas
	public String getContent() {
		return content;
	}

	public String getLink() {
		return link;
	}

	public Date getPubDate() {
		return pubDate;
	}

	public List<MediaThumbnail> getThumbnails() {
		return thumbnails;
	}

	// Adresse de l'élément enclosure
	public String getEnclosure() {
		return enclosure;
	}

	public String getImage() {
		return image;
	}

	public String getPhoto() {
		return photo;
	}
}
