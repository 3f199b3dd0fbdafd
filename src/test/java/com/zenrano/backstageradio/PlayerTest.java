/*
 * Checks the shared Player.player through the states it reports to its observers, and checks the
 * error cases of API, the title service client. Each player scenario is driven by Robolectric's
 * ShadowMediaPlayer, which can delay preparation, schedule a playback error or refuse a data
 * source. Each title-service failure must end in null rather than an exception.
 */
package com.zenrano.backstageradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The rules the radio screens rest on: the player's states, the title service's failures. */
public class PlayerTest extends Essai {

	@Test
	public void etats() throws Exception {
		List<PlayerState> etats = new ArrayList<>();
		// The observer stays on the shared player for the whole test, so the list is cleared
		// before each scenario to keep only that scenario's states.
		Player.player.addObserver((o, etat) -> etats.add((PlayerState) etat));
		// a stop while loading cancels the load
		Player.player.setFlux(new Flux("http://localhost/1.mp3"));
		Player.player.play();
		Player.player.stop();
		// Idling one second gives a pending preparation time to complete; the expected list shows
		// that no EN_LECTURE may arrive after the stop.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(Arrays.asList(PlayerState.CHARGEMENT, PlayerState.EN_ARRET), etats);

		// the media player reports an error while playing
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(-1, 100);
		// Preparation takes 100 ms, and once playback starts an unknown media error fires 1 ms in,
		// so the player must pass through EN_LECTURE before EN_ERREUR.
		info.scheduleErrorAtOffset(1, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		ShadowMediaPlayer.setMediaInfoProvider(source -> info);
		etats.clear();
		// No new Flux is set, so this replays the first stream, now served by the error-scheduling
		// media info.
		Player.player.play();
		attendre(() -> Player.player.state() == PlayerState.EN_ERREUR);
		assertEquals(Arrays.asList(PlayerState.CHARGEMENT, PlayerState.EN_LECTURE, PlayerState.EN_ERREUR), etats);

		// the stream can't be opened
		ShadowMediaPlayer.addException(DataSource.toDataSource("http://localhost/2.mp3"), new IOException());
		Player.player.setFlux(new Flux("http://localhost/2.mp3"));
		etats.clear();
		Player.player.play();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(PlayerState.CHARGEMENT, PlayerState.EN_ERREUR), etats);
	}

	@Test
	public void serviceTitresEnErreur() {
		API api = new API("com.zenrano.backstageradio", "1234");
		Song connu = new Song("Premier Titre", "Premier Artiste", null);
		// A song known to the title service gets its cover URL back; only the ending is checked,
		// as the root of the URL can vary.
		assertTrue(api.getPochette(connu).endsWith("/images/titre1.png"));
		// error code: unknown stream, unknown song
		assertNull(api.getTitrage(Collections.singletonMap("flux_id", "99")));
		Song inconnu = new Song("Inconnu", "Personne", null);
		assertNull(api.getPochette(inconnu));
		assertNull(api.getItunesLink(inconnu));

		// service unreachable
		String racine = System.getProperty("backstageradio.apiUrl");
		// No server is expected on port 1, so the connection fails. The API is built only after
		// the property is changed, and the finally block restores the former root so later tests
		// reach the title service again.
		System.setProperty("backstageradio.apiUrl", "https://localhost:1/");
		try {
			assertNull(new API("com.zenrano.backstageradio", "1234")
					.getTitrage(Collections.singletonMap("flux_id", "1")));
		} finally {
			System.setProperty("backstageradio.apiUrl", racine);
		}
	}
}
