/*
 * Downloads a feed and parses it with a namespace-aware SAX parser driven by Lecteur, closing the
 * stream even when parsing fails. Lecteur collects the text between tags and, while inside an
 * unnamespaced item, copies the title, description, link, image, photo and pubDate into an
 * RSSItem. It takes content from the CONTENT namespace's "encoded" element, thumbnails from MEDIA
 * "thumbnail" elements, and the enclosure from its url attribute. Elements outside items, such as
 * the channel's own title, are ignored. A pubDate that does not parse aborts the whole load.
 */
package com.zenrano.backstageradio.rss;

import android.net.Uri;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.xml.parsers.SAXParserFactory;

// Télécharge et lit un flux RSS 2.0
public class RSSReader {

	/**
	 * Compared with the uri SAX passes, which is only filled because the factory is made
	 * namespace-aware.
	 */
	private static final String CONTENT = "http://purl.org/rss/1.0/modules/content/";
	private static final String MEDIA = "http://search.yahoo.com/mrss/";

	// Lève une exception si le flux est injoignable ou illisible
	public RSSFeed load(String url) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		Lecteur lecteur = new Lecteur();
		InputStream is = new URL(url).openStream();
		try {
			factory.newSAXParser().parse(is, lecteur);
		} finally {
			is.close();
		}
		return lecteur.feed;
	}

	private static class Lecteur extends DefaultHandler {
		private final RSSFeed feed = new RSSFeed();
		private final StringBuilder texte = new StringBuilder();
		// Date RFC 822, en anglais quelle que soit la langue du téléphone
		private final SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
		private RSSItem item;

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			// Cleared at every start tag, so at an end tag texte holds only the text since the
			// last start tag; an element's text is complete only when it has no child elements.
			texte.setLength(0);
			if (localName.equals("item") && uri.length() == 0) {
				item = new RSSItem();
			}
			else if (item != null && localName.equals("thumbnail") && uri.equals(MEDIA)) {
				// The thumbnail address comes from the element's url attribute, not from its text.
				item.thumbnails.add(new MediaThumbnail(Uri.parse(attributes.getValue("url"))));
			}
			else if (item != null && localName.equals("enclosure") && uri.length() == 0) {
				item.enclosure = attributes.getValue("url");
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			// SAX may deliver one element's text in several chunks, hence appending.
			texte.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			if (item == null) {
				return;
			}
			String valeur = texte.toString().trim();
			// Checked before the namespace filter below, which would otherwise drop it.
			if (localName.equals("encoded") && uri.equals(CONTENT)) {
				item.content = valeur;
			}
			else if (uri.length() > 0) {
				return;
			}
			else if (localName.equals("item")) {
				// The item is added to the feed only at its end tag; setting item to null stops
				// the elements that follow from being copied.
				feed.items.add(item);
				item = null;
			}
			else if (localName.equals("title")) {
				item.title = valeur;
			}
			else if (localName.equals("description")) {
				item.description = valeur;
			}
			else if (localName.equals("link")) {
				item.link = valeur;
			}
			else if (localName.equals("image")) {
				item.image = valeur;
			}
			else if (localName.equals("photo")) {
				item.photo = valeur;
			}
			else if (localName.equals("pubDate")) {
				try {
					item.pubDate = format.parse(valeur);
				} catch (ParseException e) {
					// Wrapping the error in a SAXException stops the parse, and load throws it.
					throw new SAXException(e);
				}
			}
		}
	}
}
