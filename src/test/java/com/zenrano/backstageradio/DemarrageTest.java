/*
 * Tests the splash screen's start-up against the stub servers and the media player shadow that the
 * base class sets up. The first test confirms that the disabled-app dialog comes back after its
 * positive button is pressed. It then starts the download directly and checks what is stored: the
 * configuration, the last-update stamp, the start of the player screen with the first tab's
 * settings, and a second Configuration that matches the first. The second test removes both
 * network types before any configuration is stored and expects the first-launch dialog.
 */
package com.zenrano.backstageradio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class DemarrageTest extends Essai {

	/**
	 * Waits until a dialog exists and is showing, then asserts its title. An unexpected dialog
	 * therefore fails here, and so does a wait that ran out.
	 */
	private AlertDialog dialogue(String titre) throws InterruptedException {
		attendre(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialogue = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(titre, shadowOf(dialogue).getTitle().toString());
		return dialogue;
	}

	@Test
	public void desactiveePuisTelechargement() throws Exception {
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity_.class).setup().get();
		AlertDialog premier = dialogue("Application désactivée!");
		premier.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waits for a dialog other than the first. Without this wait, the lookup below could find
		// the first dialog again. assertNotSame then shows that the button retried the check and
		// did not just close the dialog.
		attendre(() -> ShadowAlertDialog.getLatestAlertDialog() != premier);
		assertNotSame(premier, dialogue("Application désactivée!"));

		// Derrière la vérification d'activation
		splash.telechargerApplication(true);
		// The splash finishes only after the downloaded app has been stored and the player screen
		// started, so the checks below read the final state.
		attendre(() -> splash.isFinishing());
		Configuration config = Configuration.getInstance(app);
		assertEquals("Backstage Radio", config.properties.get("NomRadio"));
		// The default of 0 marks the stamp as never written. Any other value proves that the
		// download stored it.
		assertEquals(1700000000, app.getSharedPreferences("radiokingpreferences", Context.MODE_PRIVATE).getInt("date_derniere_maj", 0));
		Intent lecture = shadowOf(splash).getNextStartedActivity();
		assertEquals(Lecture_.class.getName(), lecture.getComponent().getClassName());
		assertEquals("Direct", lecture.getStringExtra("titre"));
		// Each setting of the first tab must be passed as a string extra under the same key.
		for (Map.Entry<String, String> parametre : config.getFirstOnglet().getConfig().entrySet()) {
			assertEquals(parametre.getValue(), lecture.getStringExtra(parametre.getKey()));
		}

		// Built with its own constructor, not taken from getInstance. The checks below require it
		// to match the first configuration in properties, in image names, and in pixels.
		Configuration relue = new Configuration(app);
		assertEquals(config.properties, relue.properties);
		assertEquals(config.images.keySet(), relue.images.keySet());
		for (String nom : config.images.keySet()) {
			Bitmap image = ((BitmapDrawable) relue.images.get(nom)).getBitmap();
			// A positive width rules out an empty bitmap. sameAs then compares the pixels of both
			// copies.
			assertTrue(nom, image.getWidth() > 0);
			assertTrue(nom, image.sameAs(((BitmapDrawable) config.images.get(nom)).getBitmap()));
		}
	}

	@Test
	public void premierLancementHorsLigne() throws Exception {
		ConnectivityManager reseau = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing both mobile and Wi-Fi means no network is reported. This test calls no
		// configurer(), so the splash has nothing stored to fall back on.
		shadowOf(reseau).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(reseau).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		Robolectric.buildActivity(SplashScreenActivity_.class).setup();
		dialogue("Premier lancement!");
	}
}
