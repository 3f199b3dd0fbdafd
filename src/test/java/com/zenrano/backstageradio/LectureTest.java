/*
 * Tests the radio player screen, opened on the sample's radio tab after configurer() has stored
 * the sample. The tests click buttons and list rows, then read the shared Player.player state, the
 * states an observer records, the shown title, notifications, and started intents. The alarm tests
 * move the JVM-wide default time zone so the clock reads near 12:00 and store one alarm in the
 * "reveils" preferences. Each restores both in finally. Timer tasks are read by reflection and run
 * at once, and idling the main looper then runs what they posted.
 */
package com.zenrano.backstageradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.TimerTask;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class LectureTest extends Essai {
	private Lecture_ ouvrirRadio() {
		return ouvrir(Lecture_.class, onglet("radio"));
	}

	private List<PlayerState> etats() {
		List<PlayerState> etats = new ArrayList<>();
		Player.player.addObserver((o, etat) -> etats.add((PlayerState) etat));
		return etats;
	}

	/**
	 * Waits, then asserts, so that a wait that ran out fails with both the expected and the shown
	 * title.
	 */
	private void titre(Lecture a, String titre) throws InterruptedException {
		attendre(() -> a.titre.getText().toString().equals(titre));
		assertEquals(titre, a.titre.getText().toString());
	}

	@Test
	public void lecture() throws Exception {
		Configuration config = configurer();
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// The volume is set before the screen opens, so the checks below prove that opening reads
		// it and does not change it.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		Lecture_ a = ouvrirRadio();
		// the slider shows the user's volume and leaves it as it was
		assertEquals(3, a.volume.getProgress());
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		List<PlayerState> etats = etats();
		titre(a, "Premier Titre");
		assertEquals("Premier Artiste", a.artiste.getText().toString());
		// Waits for the buy button and for a cover that is no longer the default "pochette" image.
		// A width of 120 then tells the downloaded cover apart.
		attendre(() -> a.btn_achat.isEnabled() && a.pochetteview.getDrawable() != config.images.get("pochette"));
		assertEquals(120, ((BitmapDrawable) a.pochetteview.getDrawable()).getBitmap().getWidth());

		a.btn_play.performClick();
		attendre(() -> Player.player.state() == PlayerState.EN_LECTURE);
		// The list holds exactly these two states because the observer was added before the click.
		assertEquals(Arrays.asList(PlayerState.CHARGEMENT, PlayerState.EN_LECTURE), etats);
		// assertSame requires the very Drawable object stored in the configuration's images.
		assertSame(config.images.get("stop1"), a.btn_play.getBackground());
		// The ticker reads "artist - title".
		assertEquals("Premier Artiste - Premier Titre",
				shadowOf(a.notificationManager).getAllNotifications().get(0).tickerText.toString());

		a.btn_achat.performClick();
		// getNextStartedActivity removes and returns the oldest intent started and not yet read.
		Intent achat = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, achat.getAction());
		assertEquals("https://itunes.example/album?id=42&at=stub", achat.getDataString());

		a.btn_play.performClick();
		attendre(() -> Player.player.state() == PlayerState.EN_ARRET);
		assertSame(config.images.get("play1"), a.btn_play.getBackground());
		assertEquals(0, shadowOf(a.notificationManager).size());
	}

	@Test
	public void autreFlux() throws Exception {
		configurer();
		Lecture_ a = ouvrirRadio();
		titre(a, "Premier Titre");
		// The API is swapped only after the first title is shown, so only lookups made from now on
		// are recorded.
		List<Thread> fils = filsTitrage(a, Lecture.class);
		// Builds the adapter's row for the second stream and clicks it, as a tap on that row
		// would.
		a.flux_liste.getAdapter().getView(1, null, a.flux_liste).performClick();
		attendre(() -> Player.player.state() == PlayerState.EN_LECTURE);
		assertEquals(PlayerState.EN_LECTURE, Player.player.state());
		// The second row stores stream id 2. The default of 0 would mean nothing was stored.
		assertEquals(2, a.getSharedPreferences("flux_info", Context.MODE_PRIVATE).getInt("id_flux", 0));
		titre(a, "Second Titre");
		// the new stream's title is looked up off the UI thread
		assertFalse(fils.contains(Thread.currentThread()));
	}

	/** No title any more: the title is emptied and the default cover shown again. */
	@Test
	public void titreAbsent() throws Exception {
		Configuration config = configurer();
		Lecture_ a = ouvrirRadio();
		attendre(() -> a.pochetteview.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) a.pochetteview.getDrawable()).getBitmap().getWidth() == 120);
		// The title task is read by reflection so that one tick can run now instead of waiting for
		// the timer.
		Field tache = Lecture.class.getDeclaredField("timerTaskTitrage");
		tache.setAccessible(true);
		// The property points at a new, empty temp file. It is cleared in finally because system
		// properties outlive the test.
		System.setProperty("backstageradio.titres", File.createTempFile("titres", ".json").getPath());
		try {
			((TimerTask) tache.get(a)).run();
			// Runs what the task posted to the main thread before the view is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("", a.titre.getText().toString());
			assertSame(config.images.get("pochette"), a.pochetteview.getDrawable());
		} finally {
			System.clearProperty("backstageradio.titres");
		}
	}

	/** Recreated (rotation): the old screen lets go of the shared player. */
	@Test
	public void recreation() {
		configurer();
		// recreate destroys the first screen and builds a new one. The count of 1 leaves room only
		// for the new screen's observer.
		Robolectric.buildActivity(Lecture_.class, onglet("radio")).setup().recreate();
		assertEquals(1, Player.player.countObservers());
	}

	/**
	 * Sets the clock (the default time zone) so that it reads 12:00 plus ecart seconds now, and stores
	 * one alarm for 12:00, ticked for today or not.
	 */
	private void reveil(int ecart, String actif, boolean aujourdhui) throws Exception {
		// Offset that makes local time read 12:00 plus ecart. The modulo gives the milliseconds
		// since UTC midnight. For example, at 09:00:00 UTC (32 400 000 ms) with ecart -5: 43 195
		// 000 − 32 400 000 = 10 795 000 ms, so local time reads 11:59:55. The offset stays under
		// one day, so the int cast fits.
		long decalage = (12 * 3600 + ecart) * 1000L - System.currentTimeMillis() % 86_400_000L;
		TimeZone.setDefault(new SimpleTimeZone((int) decalage, "Essai"));
		// Read after the zone change, so it is the day under the new clock.
		int jour = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// Key "0" holds the on flag and "9" the time. Keys "1" to "7" follow Calendar.DAY_OF_WEEK
		// numbering, Sunday being 1.
		JSONObject json = new JSONObject().put("0", actif).put("9", "12:00");
		for (int j = 1; j <= 7; j++) {
			json.put(String.valueOf(j), j == jour && aujourdhui ? "1" : "0");
		}
		// commit writes synchronously, so the screen that opens next reads this alarm.
		app.getSharedPreferences("reveils", Context.MODE_PRIVATE).edit().putInt("count", 1)
				.putString("reveil0", json.toString()).commit();
	}

	@Test
	public void reveil() throws Exception {
		configurer();
		// setDefault changes the zone for the whole JVM, so the old zone is kept and restored in
		// finally.
		TimeZone fuseau = TimeZone.getDefault();
		try {
			// Five seconds before an active alarm ticked for today: opening the screen must start
			// playback on its own.
			reveil(-5, "1", true);
			ouvrirRadio();
			attendre(() -> Player.player.state() == PlayerState.EN_LECTURE);
			assertEquals(PlayerState.EN_LECTURE, Player.player.state());
		} finally {
			TimeZone.setDefault(fuseau);
			app.getSharedPreferences("reveils", Context.MODE_PRIVATE).edit().clear().commit();
		}
	}

	/** Outside the 15 s window, on a day not ticked, or off: the alarm check does not play. */
	@Test
	public void reveilSansLecture() throws Exception {
		configurer();
		TimeZone fuseau = TimeZone.getDefault();
		Field tache = Lecture.class.getDeclaredField("timerTaskReveil");
		tache.setAccessible(true);
		try {
			// Each case is {ecart, on flag, ticked today}: 20 s and 120 s after 12:00, a day not
			// ticked, and an alarm that is off.
			Object[][] cas = { { 20, "1", true }, { 120, "1", true }, { 0, "1", false }, { 0, "0", true } };
			for (Object[] c : cas) {
				reveil((Integer) c[0], (String) c[1], (Boolean) c[2]);
				// Each case stores its alarm and opens a new screen, so the task read below
				// belongs to that screen.
				Lecture_ a = ouvrirRadio();
				// the check, as its timer runs it, then what it posted
				((TimerTask) tache.get(a)).run();
				shadowOf(Looper.getMainLooper()).idle();
				// The case itself is the failure message, so a failure names it.
				assertEquals(Arrays.toString(c), PlayerState.EN_ARRET, Player.player.state());
			}
		} finally {
			TimeZone.setDefault(fuseau);
			app.getSharedPreferences("reveils", Context.MODE_PRIVATE).edit().clear().commit();
		}
	}

	@Test
	public void partageEtContact() throws Exception {
		configurer();
		Lecture_ a = ouvrirRadio();
		titre(a, "Premier Titre");
		String chanson = "Premier Artiste - Premier Titre";

		a.btn_partager.performClick();
		// Item 0 of the share dialog must write a log entry, under the tag checked below, that
		// holds "artist - title".
		assertEquals("Partager via...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertTrue(ShadowLog.getLogsForTag("Facebook").get(0).msg.contains(chanson));

		ResolveInfo twitter = new ResolveInfo();
		twitter.activityInfo = new ActivityInfo();
		twitter.activityInfo.packageName = "com.twitter.android";
		twitter.activityInfo.name = "Composer";
		// Registers an activity for text/plain intents, so item 1 finds an app to send to. The
		// started intent is pinned to that package.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent().setType("text/plain"), twitter);
		a.btn_partager.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent tweet = shadowOf(a).getNextStartedActivity();
		assertEquals("com.twitter.android", tweet.getPackage());
		assertEquals("text/plain", tweet.getType());
		assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).contains(chanson));

		a.btn_partager.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		Intent email = shadowOf(a).getNextStartedActivity();
		// Email sharing goes through a chooser that wraps an ACTION_SEND intent, whose subject
		// ends with the song.
		assertEquals(Intent.ACTION_CHOOSER, email.getAction());
		Intent envoi = email.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, envoi.getAction());
		assertTrue(envoi.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(chanson));

		// Call and SMS use the contact numbers from the sample configuration. Email again goes
		// through a chooser.
		a.btn_appeler.performClick();
		Intent appel = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, appel.getAction());
		assertEquals("tel:0102030405", appel.getDataString());
		a.btn_envoyer_sms.performClick();
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto://0601020304", sms.getDataString());
		a.btn_envoyer_email.performClick();
		Intent courriel = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, courriel.getAction());
		assertEquals("contact@backstageradio.example", courriel.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void perteReseau() throws Exception {
		configurer();
		Lecture_ a = ouvrirRadio();
		List<PlayerState> etats = etats();
		a.btn_play.performClick();
		attendre(() -> Player.player.state() == PlayerState.EN_LECTURE);
		// A null active network simulates losing the network while playing.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		attendre(() -> etats.contains(PlayerState.EN_ERREUR));
		// The states recorded so far are CHARGEMENT and EN_LECTURE, so index 2 requires the error
		// to be the next state, followed by the error toast.
		assertEquals(PlayerState.EN_ERREUR, etats.get(2));
		assertEquals(a.getString(R.string.ErreurLecture), ShadowToast.getTextOfLatestToast());
	}
}
