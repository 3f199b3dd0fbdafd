package com.zenrano.backstageradio.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The README's start: Robolectric stands in for the device. It starts the replacements of the backend
 * and of the title service on loopback, starts the launcher activity of the manifest as Android does,
 * lets it run until it settles, and prints what the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Demarrage {

	@Test
	public void demarrer() throws Exception {
		Serveurs.demarrer();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(-1, 200));
		Intent lanceur = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		System.out.println("Lancement de " + lanceur.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> classe = (Class<? extends Activity>) Class.forName(lanceur.getComponent().getClassName());
		Activity ecran = Robolectric.buildActivity(classe, lanceur).setup().get();
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog dialogue = ShadowAlertDialog.getLatestAlertDialog();
			if (dialogue != null && dialogue.isShowing()) {
				System.out.println("Dialogue : " + shadowOf(dialogue).getTitle());
				System.out.println(shadowOf(dialogue).getMessage());
				return;
			}
			Intent suivant = shadowOf(ecran).getNextStartedActivity();
			if (suivant != null) {
				ecran = Robolectric.buildActivity(
						Class.forName(suivant.getComponent().getClassName()).asSubclass(Activity.class), suivant).setup().get();
				shadowOf(Looper.getMainLooper()).idle();
				System.out.println("Écran : " + ecran.getClass().getSimpleName());
				afficher(ecran.getWindow().getDecorView());
				return;
			}
			Thread.sleep(100);
		}
		System.out.println("Écran : " + ecran.getClass().getSimpleName());
		afficher(ecran.getWindow().getDecorView());
	}

	private static void afficher(View vue) {
		if (vue instanceof TextView && vue.isShown() && ((TextView) vue).getText().length() > 0) {
			System.out.println("  " + ((TextView) vue).getText());
		}
		if (vue instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) vue).getChildCount(); i++) {
				afficher(((ViewGroup) vue).getChildAt(i));
			}
		}
	}
}
