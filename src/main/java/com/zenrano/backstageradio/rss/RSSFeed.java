package com.zenrano.backstageradio.rss;

import java.util.ArrayList;
import java.util.List;

// Flux RSS lu par RSSReader : ses articles dans l'ordre du flux
public class RSSFeed {

	List<RSSItem> items = new ArrayList<RSSItem>();

	public List<RSSItem> getItems() {
		return items;
	}
}
