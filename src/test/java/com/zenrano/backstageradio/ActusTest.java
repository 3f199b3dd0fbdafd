/*
 * Robolectric tests of the news screen and of RSSReader, run against a server whose root URL comes
 * from the system property backstageradio.rootUrl. They check the list rows, including images from
 * four different feed elements, the refresh button, and an unreachable feed. They also check that
 * the detail screen shows the article content or, when there is none, its link, and they cover the
 * share choices and the back button. The reader is tested directly for dates, thumbnails,
 * enclosures, content and an unreadable date. actus() opens the screen from the news tab and waits
 * for the feed to load.
 */
package com.zenrano.backstageradio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.zenrano.backstageradio.rss.RSSItem;
import com.zenrano.backstageradio.rss.RSSReader;

import java.io.File;
import java.nio.file.Files;
import java.time.Instant;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ActusTest extends Essai {
	/**
	 * Set by actus() and read by detail(), so detail() only works after actus().
	 */
	private ListView liste;

	private String racine() {
		return System.getProperty("backstageradio.rootUrl");
	}

	/** Actus_ opened from the news tab, its feed loaded. */
	private Actus_ actus() throws Exception {
		configurer();
		Actus_ actus = ouvrir(Actus_.class, onglet("actus"));
		liste = actus.findViewById(R.id.liste);
		// The served feed is expected to hold four items.
		attendre(() -> liste.getCount() == 4);
		return actus;
	}

	private String texte(View ligne, int id) {
		return ((TextView) ligne.findViewById(id)).getText().toString().trim();
	}

	@Test
	public void listeImagesRafraichir() throws Exception {
		Actus_ actus = actus();
		// media:thumbnail, enclosure, image, photo
		String[] images = { "pochette", "logo", "fond", "logoflux1" };
		for (int i = 0; i < 4; i++) {
			// A null convertView builds a fresh row each time, so the row reflects the adapter's
			// current data.
			ImageView photo = liste.getAdapter().getView(i, null, liste).findViewById(R.id.photo);
			String url = racine() + "/images/" + images[i] + ".png";
			// Waits until the row shows the very Bitmap object the image helper cached for that
			// URL, an identity comparison.
			attendre(() -> photo.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) photo.getDrawable()).getBitmap() == UrlImageViewHelper.getCachedBitmap(url));
			assertEquals(UrlImageViewHelper.getCachedBitmap(url), ((BitmapDrawable) photo.getDrawable()).getBitmap());
		}
		View ligne = liste.getAdapter().getView(1, null, liste);
		assertEquals("Concert gratuit samedi", texte(ligne, R.id.titre));
		assertEquals("Rendez-vous samedi soir place de la Mairie.", texte(ligne, R.id.description));
		// French long date, then the hour and minutes joined by "h".
		assertTrue(texte(ligne, R.id.date).matches("mercredi 28 mai 2025 - \\d+h\\d+"));
		// an image tag that is not self-closed
		assertEquals("Découvrez les émissions de l'été sur notre site.", texte(liste.getAdapter().getView(2, null, liste), R.id.description));

		((ArrayAdapter<?>) liste.getAdapter()).clear();
		actus.findViewById(R.id.btn_refresh).performClick();
		attendre(() -> liste.getCount() == 4);
		assertEquals("Gagnez vos places", ((RSSItem) liste.getAdapter().getItem(3)).getTitle());
		// The loading dialog must be closed once the refresh ends.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void fluxInjoignable() throws Exception {
		configurer();
		// The urlFlux extra replaces the tab's feed with a file the server lacks; the dialog must
		// close and the list stay empty.
		Actus_ actus = ouvrir(Actus_.class, onglet("actus").putExtra("urlFlux", racine() + "/absent.xml"));
		Dialog dialogue = ShadowDialog.getLatestDialog();
		attendre(() -> !dialogue.isShowing());
		assertFalse(dialogue.isShowing());
		assertEquals(0, ((ListView) actus.findViewById(R.id.liste)).getCount());
	}

	private ActusDetail_ detail(Actus_ actus, int position) {
		liste.getAdapter().getView(position, null, liste).performClick();
		// The row click starts ActusDetail_, which is then opened with that intent.
		Intent intent = shadowOf(actus).getNextStartedActivity();
		assertEquals(ActusDetail_.class.getName(), intent.getComponent().getClassName());
		return ouvrir(ActusDetail_.class, intent);
	}

	@Test
	public void article() throws Exception {
		Actus_ actus = actus();
		ActusDetail_ contenu = detail(actus, 0);
		// An article with content is loaded as HTML data; article 2 has none, so its link is
		// loaded instead.
		String html = shadowOf(contenu.webview).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("Nouvel album en écoute") && html.contains("écoutez le nouvel album en avant-première"));
		// sans content:encoded : le lien
		assertEquals(racine() + "/site.html", shadowOf(detail(actus, 2).webview).getLastLoadedUrl());

		contenu.findViewById(R.id.btn_share).performClick();
		ShadowAlertDialog partage = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertArrayEquals(new String[] { "Facebook", "Twitter", "Email" }, partage.getItems());
		// Item 2 is "Email", which opens a chooser wrapping an ACTION_SEND intent.
		partage.clickOnItem(2);
		Intent choix = shadowOf(contenu).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, choix.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) choix.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

		contenu.findViewById(R.id.btn_retour).performClick();
		assertTrue(contenu.isFinishing());
	}

	@Test
	public void lecteurRss() throws Exception {
		// Uses the reader directly, with no screen involved.
		List<RSSItem> items = new RSSReader().load(racine() + "/actus.xml").getItems();
		RSSItem premier = items.get(0), troisieme = items.get(2);
		// Compared as instants, so the offset in the feed's date must be applied.
		assertEquals(Date.from(Instant.parse("2025-06-02T16:30:00Z")), premier.getPubDate());
		assertEquals(Date.from(Instant.parse("2025-05-20T12:00:00Z")), troisieme.getPubDate());
		assertEquals(Uri.parse(racine() + "/images/pochette.png"), premier.getThumbnails().get(0).getUrl());
		assertEquals(racine() + "/images/logo.png", items.get(1).getEnclosure());
		assertEquals("<p>Toute la semaine, écoutez le nouvel album en avant-première sur Backstage Radio.</p>", premier.getContent());
		assertNull(troisieme.getContent());
		// date illisible
		File flux = File.createTempFile("flux", ".xml");
		Files.writeString(flux.toPath(), "<rss><channel><item><pubDate>hier</pubDate></item></channel></rss>");
		assertThrows(Exception.class, () -> new RSSReader().load(flux.toURI().toString()));
	}
}
