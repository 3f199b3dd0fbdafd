/*
 * Tests the content tabs. The web tabs must load their page under the root URL given by a system
 * property, or inline HTML, with the tab's title in the header. The dedication form refuses a
 * blank message with a toast and otherwise starts an email chooser. The alarm tab adds an alarm
 * for the current minute and day, after which a player screen starts playing. Switching the alarm
 * off stores "0" in it, and a new player screen then stays stopped once its alarm timer has run.
 */
package com.zenrano.backstageradio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class OngletsTest extends Essai {

	@Test
	public void pagesWeb() throws Exception {
		configurer();
		String racine = System.getProperty("backstageradio.rootUrl");
		SiteWeb_ site = ouvrir(SiteWeb_.class, onglet("site"));
		assertEquals(racine + "/site.html", shadowOf(site.webview).getLastLoadedUrl());
		assertEquals("Site web", site.titre_header.getText().toString());
		Livefeed_ live = ouvrir(Livefeed_.class, onglet("livefeed"));
		assertEquals(racine + "/livefeed.html", shadowOf(live.webview).getLastLoadedUrl());
		assertEquals("Live", live.titre_header.getText().toString());
		HTML_ html = ouvrir(HTML_.class, onglet("html"));
		// The HTML tab loads inline data, not a URL, so the data itself is compared.
		assertEquals("<h1>Backstage Radio</h1><p>La radio des coulisses, en direct jour et nuit.</p>",
				shadowOf(html.webview).getLastLoadDataWithBaseURL().data);
		assertEquals("La radio", html.titre_header.getText().toString());
	}

	@Test
	public void dedicace() throws Exception {
		configurer();
		Dedicaces_ dedicaces = ouvrir(Dedicaces_.class, onglet("dedicaces"));
		dedicaces.nom.setText("Léa");
		// A message made only of spaces counts as empty: a toast is shown and no activity starts.
		dedicaces.message.setText("  ");
		dedicaces.findViewById(R.id.envoyer).performClick();
		assertEquals("Votre message est vide.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(dedicaces).getNextStartedActivity());

		dedicaces.message.setText("Bon anniversaire Paul !");
		dedicaces.findViewById(R.id.envoyer).performClick();
		Intent choix = shadowOf(dedicaces).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, choix.getAction());
		Intent email = choix.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertArrayEquals(new String[] { "dedicaces@backstageradio.example" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		String texte = email.getStringExtra(Intent.EXTRA_TEXT);
		// The email body must contain both the name and the message.
		assertTrue(texte.contains("Léa") && texte.contains("Bon anniversaire Paul !"));
	}

	@Test
	public void reveil() throws Exception {
		configurer();
		RadioReveil_ reveil = ouvrir(RadioReveil_.class, onglet("reveil"));
		// Le timer tolère 15 s autour de HH:mm:00 : ajouter en début de minute
		while (Calendar.getInstance().get(Calendar.SECOND) > 4) {
			Thread.sleep(200);
		}
		Calendar maintenant = Calendar.getInstance();
		reveil.heure.setHour(maintenant.get(Calendar.HOUR_OF_DAY));
		reveil.heure.setMinute(maintenant.get(Calendar.MINUTE));
		CheckBox[] jours = { reveil.dimanche, reveil.lundi, reveil.mardi, reveil.mercredi, reveil.jeudi, reveil.vendredi, reveil.samedi };
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes this array, which starts
		// with Sunday.
		jours[maintenant.get(Calendar.DAY_OF_WEEK) - 1].setChecked(true);
		reveil.findViewById(R.id.ajouter).performClick();
		// The alarm just added matches the current minute and day, so the player screen must start
		// playback.
		ouvrir(Lecture_.class, onglet("radio"));
		attendre(() -> Player.player.state() == PlayerState.EN_LECTURE);
		assertEquals(PlayerState.EN_LECTURE, Player.player.state());

		// Stopped first, so the final state shows only what the next alarm check does.
		Player.player.stop();
		// Clicks the on checkbox in row 0. The stored alarm's "0" key must then read "0".
		reveil.reveils.getAdapter().getView(0, null, reveil.reveils).findViewById(R.id.actif_reveil).performClick();
		assertEquals("0", new JSONObject(reveil.getSharedPreferences("reveils", 0).getString("reveil0", "")).get("0"));
		Lecture_ lecture = ouvrir(Lecture_.class, onglet("radio"));
		// Attend le premier passage du timer des réveils
		CountDownLatch passe = new CountDownLatch(1);
		// A Timer runs its tasks one at a time on one thread, in order of due time. Once this
		// zero-delay task has run, any alarm check already due has run too. The idle that follows
		// then runs what the check posted.
		ReflectionHelpers.<Timer>getField(lecture, "timer_reveil").schedule(new TimerTask() {
			public void run() {
				passe.countDown();
			}
		}, 0);
		passe.await();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PlayerState.EN_ARRET, Player.player.state());
	}
}
