package com.zenrano.backstageradio;

import java.util.Observable;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * The one player of the application. Its observers (the radio screens) receive each new
 * PlayerState on the main thread.
 */
public class Player extends Observable {

	public static final Player player = new Player();

	private PlayerState etat = PlayerState.EN_ARRET;
	private Flux flux;
	private MediaPlayer mediaPlayer;

	public PlayerState state() {
		return etat;
	}

	public void setFlux(Flux flux) {
		this.flux = flux;
	}

	/**
	 * CHARGEMENT now, EN_LECTURE once the stream is prepared and started, EN_ERREUR if it fails.
	 */
	public void play() {
		liberer();
		changerEtat(PlayerState.CHARGEMENT);
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				changerEtat(PlayerState.EN_LECTURE);
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				enErreur();
				return true;
			}
		});
		try {
			mediaPlayer.setDataSource(flux.url);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			enErreur();
		}
	}

	/**
	 * Also cancels a load in progress: the released MediaPlayer never reports it prepared.
	 */
	public void stop() {
		liberer();
		changerEtat(PlayerState.EN_ARRET);
	}

	public void enErreur() {
		liberer();
		changerEtat(PlayerState.EN_ERREUR);
	}

	public void release() {
		liberer();
		etat = PlayerState.EN_ARRET;
	}

	private void liberer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private void changerEtat(final PlayerState nouvelEtat) {
		etat = nouvelEtat;
		Runnable notifier = new Runnable() {
			public void run() {
				setChanged();
				notifyObservers(nouvelEtat);
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			notifier.run();
		} else {
			new Handler(Looper.getMainLooper()).post(notifier);
		}
	}
}
