package com.zenrano.backstageradio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.zenrano.backstageradio.stubs.Serveurs;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Base of the tests: the replacements of the backend and of the title service on loopback, the
 * media player shadow given the streams, and the sample app stored as the splash stores it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Essai {
	protected Application app;

	@Before
	public void demarrerServeurs() throws Exception {
		Serveurs.demarrer();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(-1, 100));
		app = RuntimeEnvironment.getApplication();
	}

	/** Also lets no image download outlive the test: its result comes on this test's main looper. */
	@After
	public void arreterLecteur() throws InterruptedException {
		attendre(() -> UrlImageViewHelper.getPendingDownloads() == 0);
		Player.player.deleteObservers();
		Player.player.release();
	}

	/** The sample app's configuration, downloaded and stored by the app's own code. */
	protected Configuration configurer() {
		Configuration config = Configuration.getInstance(app);
		assertTrue(config.storePlist(Webservices.getPlist("1234")));
		return config;
	}

	/** The intent that opens the sample's tab of that type, with its settings, as the menu builds it. */
	protected Intent onglet(String type) {
		for (MenuItem onglet : Configuration.getInstance(app).onglets) {
			if (onglet.getType().equals(type)) {
				return BaseActivity.intentOnglet(app, onglet);
			}
		}
		throw new AssertionError(type);
	}

	protected <T extends Activity> T ouvrir(Class<T> classe, Intent intent) {
		return Robolectric.buildActivity(classe, intent).setup().get();
	}

	/** Gives the player screen an API that notes the thread of each title lookup; returns those threads. */
	protected List<Thread> filsTitrage(Activity ecran, Class<?> classe) throws Exception {
		List<Thread> fils = new CopyOnWriteArrayList<>();
		Map<String, Object> config = Configuration.getInstance(app).properties;
		Field api = classe.getDeclaredField("apiRK");
		api.setAccessible(true);
		api.set(ecran, new API("com.zenrano." + config.get("bundleId"), (String) config.get("idapplications")) {
			@Override
			public Song getTitrage(Map<String, String> params) {
				fils.add(Thread.currentThread());
				return super.getTitrage(params);
			}
		});
		return fils;
	}

	/** Runs the main looper (100 ms at a time) while background threads work, until the condition holds or 15 s pass. */
	protected void attendre(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
