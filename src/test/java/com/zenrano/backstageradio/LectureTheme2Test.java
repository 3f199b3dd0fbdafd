/*
 * Tests the theme-2 player screen with the same sample: title and cover, blurred background,
 * volume, buy link, play and stop with their images and notification, contact and share dialogs,
 * and a second stream. Every test except recreation first calls ouvrirTheme2, which sets the
 * shared ecran field that pochette() and the checks read. Some buttons are found by numeric view
 * ids.
 */
package com.zenrano.backstageradio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

public class LectureTheme2Test extends Essai {
	private LectureTheme2_ ecran;

	/** The radio tab on theme 2, once the first tick of the title timer has shown the title. */
	private void ouvrirTheme2() throws InterruptedException {
		configurer();
		ecran = ouvrir(LectureTheme2_.class, onglet("radio"));
		// Waits for both the first title and the downloaded 120-pixel cover, so every test starts
		// after the first title tick and the download.
		attendre(() -> "Premier Titre".equals(ecran.titre.getText().toString()) && pochette() == 120);
	}

	/**
	 * Returns 0 when the drawable is missing or not a bitmap, so the wait above keeps polling
	 * instead of throwing.
	 */
	private int pochette() {
		Drawable d = ecran.pochetteview.getDrawable();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : 0;
	}

	private Drawable image(String nom) {
		return Configuration.getInstance(app).images.get(nom);
	}

	@Test
	public void lectureTitreEtAchat() throws Exception {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		ouvrirTheme2();
		// the slider shows the user's volume and leaves it as it was
		assertEquals(3, ecran.volume.getProgress());
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals("Premier Artiste", ecran.artiste.getText().toString());
		// The downloaded 120x120 cover (plain red), not the 200x200 default, and blurred behind it
		assertEquals(120, pochette());
		// A single-colour cover keeps its colour after blurring, so the centre pixel of the
		// background must match it exactly.
		Bitmap fond = ((BitmapDrawable) ecran.background_image.getBackground()).getBitmap();
		assertEquals(0xffc82828, fond.getPixel(fond.getWidth() / 2, fond.getHeight() / 2));

		// The buy action sits inside btn_actions. The test waits until it is enabled before
		// clicking.
		View achat = ecran.btn_actions.findViewById(8405855);
		attendre(achat::isEnabled);
		assertTrue(achat.isEnabled());
		achat.performClick();
		Intent lien = shadowOf(ecran).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, lien.getAction());
		assertEquals("https://itunes.example/album?id=42&at=stub", lien.getDataString());

		ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		ecran.btn_play.performClick();
		// After one idle the player is still loading and the play button shows no image. The stop
		// image appears only once playback starts.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PlayerState.CHARGEMENT, Player.player.state());
		assertNull(ecran.btn_play.getBackground());
		attendre(() -> Player.player.state() == PlayerState.EN_LECTURE);
		assertEquals(PlayerState.EN_LECTURE, Player.player.state());
		assertEquals(image("stop1_theme2"), ecran.btn_play.getBackground());
		// Exactly one notification while playing, and none after the stop below.
		assertEquals(1, notifications.size());
		assertEquals("Premier Artiste - Premier Titre", notifications.getAllNotifications().get(0).tickerText.toString());

		ecran.btn_play.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PlayerState.EN_ARRET, Player.player.state());
		assertEquals(image("play1_theme2"), ecran.btn_play.getBackground());
		assertEquals(0, notifications.size());
	}

	/** Contact (call, SMS, email) and share by email send the intents the screen builds. */
	@Test
	public void contactEtPartage() throws Exception {
		ouvrirTheme2();
		ShadowActivity activite = shadowOf(ecran);
		List<Intent> envois = new ArrayList<>();
		// The contact dialog is opened three times, choosing item i each time. Its title and its
		// items, in the order phone, SMS and email, must match each time.
		for (int i = 0; i < 3; i++) {
			ecran.findViewById(126179455).performClick();
			ShadowAlertDialog dialogue = shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
			assertEquals("Contacter par...", dialogue.getTitle().toString());
			assertArrayEquals(new CharSequence[] {"Téléphone", "SMS", "Email"}, dialogue.getItems());
			dialogue.clickOnItem(i);
			envois.add(activite.getNextStartedActivity());
		}
		assertEquals(Intent.ACTION_DIAL, envois.get(0).getAction());
		assertEquals("tel:0102030405", envois.get(0).getDataString());
		assertEquals(Intent.ACTION_SENDTO, envois.get(1).getAction());
		// Only the scheme is checked and the number is searched for in the data, so the exact form
		// of the SMS URI is left open.
		assertEquals("smsto", envois.get(1).getData().getScheme());
		assertTrue(envois.get(1).getDataString().contains("0601020304"));
		Intent email = choisi(envois.get(2));
		assertArrayEquals(new String[] {"contact@backstageradio.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));

		// Item 2 of the share dialog is email, which is also wrapped in a chooser.
		ecran.findViewById(9897295).performClick();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		Intent partage = choisi(activite.getNextStartedActivity());
		assertEquals(Intent.ACTION_SEND, partage.getAction());
		assertTrue(partage.getStringExtra(Intent.EXTRA_SUBJECT).contains("Premier Artiste - Premier Titre"));
	}

	/** Another stream from the list: it plays, and its title is looked up off the UI thread. */
	@Test
	public void autreFlux() throws Exception {
		ouvrirTheme2();
		// Installed after the first title, so only the new stream's lookups are recorded.
		List<Thread> fils = filsTitrage(ecran, LectureTheme2.class);
		ecran.flux_liste.getAdapter().getView(1, null, ecran.flux_liste).performClick();
		// Waits for both the new title and playback, since they arrive independently.
		attendre(() -> "Second Titre".equals(ecran.titre.getText().toString()) && Player.player.state() == PlayerState.EN_LECTURE);
		assertEquals("Second Titre", ecran.titre.getText().toString());
		assertEquals(PlayerState.EN_LECTURE, Player.player.state());
		assertFalse(fils.contains(Thread.currentThread()));
	}

	/** Recreated (rotation): the old screen lets go of the shared player. */
	@Test
	public void recreation() {
		configurer();
		// recreate destroys the first screen, so one observer means the old screen has left the
		// shared player.
		Robolectric.buildActivity(LectureTheme2_.class, onglet("radio")).setup().recreate();
		assertEquals(1, Player.player.countObservers());
	}

	/**
	 * Fails unless the intent is a chooser, and returns the intent it wraps.
	 */
	private Intent choisi(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}
}
