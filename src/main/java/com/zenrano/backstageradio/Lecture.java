/*
 * Shows the radio playback screen and keeps it in step with a shared `Player` singleton. It
 * observes that player and mirrors each state (playing, stopped, error, loading) on the play
 * button, the loader and one status-bar notification. Three background loops feed the screen: a 12
 * s timer polls the API for the current title, cover and purchase link, a 30 s timer checks saved
 * alarms, and a 5 s handler loop watches connectivity and retries playback after an error. A
 * phone-state listener pauses playback during calls, and a drawer list switches station and
 * persists the chosen id in the "flux_info" preferences. `init()` creates the API client, timers,
 * listener and handler that the other methods rely on.
 */
package com.zenrano.backstageradio;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.flurry.android.FlurryAgent;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.SeekBarProgressChange;
import com.googlecode.androidannotations.annotations.SystemService;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields used here but not declared in this class (`fluxs`, `currentItem`, `drawer_layout`,
 * `right_view`, `flux_liste`, `fluxlogo`, `menuColor`, `currentFlux`) are inherited from
 * `BaseActivity`.
 */
@EActivity(R.layout.lecture)
public class Lecture extends BaseActivity implements Observer {

	/**
	 * One notification id is reused everywhere, so each `notify` replaces the previous status
	 * entry and one `cancel` clears it.
	 */
	private final int NOTI_ID = 1;
	private Facebook facebook;
	private AsyncFacebookRunner facebookRunner;
	/**
	 * Written by the title timer thread and read by UI callbacks and the share, purchase and
	 * call-state code.
	 */
	private Song titre_courant;
	private Drawable pochetteCourante;
	private Notification notification;
	private Timer timer;
	private Timer timer_reveil;
	private PhoneStateListener phoneStateListener;
	private Handler handler;
	private Flux flux_courant;
	/**
	 * True only while a call stopped playback, so the idle state resumes only playback that the
	 * call paused, not playback the user stopped.
	 */
	private boolean pauseInCall;
	private API apiRK;
	/**
	 * Station id sent to the title API; it starts as the first station and changes when a drawer
	 * row is clicked.
	 */
	private String flux_courant_id;

	/**
	 * General configuration properties such as "NomRadio", "bundleId", "statsOption" and
	 * "flurryApiKey".
	 */
	private Map<String, Object> configGenerale;

	/**
	 * Most string extras are "YES"/"NO" switches read with `equals`, so each must be present, or
	 * `init()` throws; the color extras must be strings that `Color.parseColor` accepts.
	 */
	@Extra
	protected String fondTitrage;
	@Extra
	protected String typeTitrage;
	@Extra
	protected String achatOption;
	@Extra
	protected String itunesId;
	@Extra
	protected String callOption;
	@Extra
	protected String phoneNumber;
	@Extra
	protected String smsOption;
	@Extra
	protected String smsNumber;
	@Extra
	protected String emailOption;
	@Extra
	protected String emailAddress;
	@Extra
	protected String marqueBlancheOption;
	@Extra
	protected String partage;
	@Extra
	protected int idonglet;
	@Extra
	protected String backgroundappfield;
	@Extra
	protected String logoappfield;
	@Extra
	protected String urlFlux;
	@Extra
	protected String sliderColor;
	@Extra
	protected String backgroundColor;
	@Extra
	protected String bottomColor;
	@Extra
	protected String artistLabelColor;
	@Extra
	protected String titleLabelColor;
	@Extra
	protected String nomColor;
	@Extra
	protected String boutonPlay;
	@Extra
	protected String theme;
	@Extra
	protected String pochettedefaut;
	@Extra
	protected String pochette;
	@Extra
	protected String autoPlay;

	@ViewById
	protected TextView artiste;
	@ViewById
	protected TextView titre;
	@ViewById
	protected ImageView pochetteview;
	@ViewById
	protected LinearLayout pochettecontainer;
	@ViewById
	protected LinearLayout background_image;
	@ViewById
	protected LinearLayout background_color;
	@ViewById
	protected RelativeLayout layout_titrage;
	@ViewById
	protected LinearLayout layout_contact_noflux;
	@ViewById
	protected LinearLayout layout_contact_flux;
	@ViewById
	protected FrameLayout bottom_color;
	@ViewById
	protected ImageView logo;
	@ViewById
	protected FrameLayout logo_layout;
	@ViewById
	protected TextView nomflux;
	@ViewById
	protected SeekBar volume;
	@ViewById
	protected ImageButton btn_flux_mini;
	@ViewById
	protected ImageButton btn_partager;
	@ViewById
	protected ImageButton btn_achat;
	@ViewById
	protected ImageButton btn_appeler;
	@ViewById
	protected ImageButton btn_appeler_mini;
	@ViewById
	protected ImageButton btn_envoyer_sms;
	@ViewById
	protected ImageButton btn_envoyer_sms_mini;
	@ViewById
	protected ImageButton btn_envoyer_email;
	@ViewById
	protected ImageButton btn_envoyer_email_mini;
	@ViewById
	protected ImageButton btn_zenrano_infos;
	@ViewById
	protected ImageButton btn_play;
	@ViewById
	protected ImageButton btn_vide;
	@ViewById
	protected ProgressBar loader;
	@SystemService
	protected AudioManager audioManager;
	@SystemService
	protected TelephonyManager telephonyManager;
	@SystemService
	protected NotificationManager notificationManager;

	private final TimerTask timerTaskTitrage = new TimerTask() {
		// `synchronized` on this task object keeps the 12 s timer tick and the extra thread
		// started from a drawer click from running the task at the same moment.
		public synchronized void run() {
			Map<String, String> mapflux = new HashMap<String, String>();
			mapflux.put("flux_id", flux_courant_id);
			Song new_titrage = apiRK.getTitrage(mapflux);
			// With no title from the API, the screen resets: a blank song, the default cover, and
			// disabled share and purchase buttons.
			if (new_titrage == null) {
				titre_courant = new Song("", "", "");
				changeTitreCourant();
				setPochetteDefaut();
				disableBtnPartage();
				disableBtnAchat();
			} else if (!titre_courant.equals(new_titrage)) {
				titre_courant = new_titrage;
				changeTitreCourant();
				// The cover comes from the song itself when it carries a URL, otherwise from a
				// second API lookup.
				if (pochette.equals("YES") && titre_courant != null) {
					String image;
					if (titre_courant.pochette != null) {
						image = titre_courant.pochette;
					} else {
						image = apiRK.getPochette(titre_courant);
					}
					// Any download or decode failure falls back to the default cover through the
					// catch below.
					if (image != null) {
						try {
							URL url_img = new URL(image);
							URLConnection urlConnection_img = url_img
									.openConnection();
							InputStream is_img = urlConnection_img
									.getInputStream();
							// Cleared before the download, so a failed decode cannot leave the
							// previous song's cover in place.
							pochetteCourante = null;

							byte[] bytetab;
							try {
								bytetab = Utils.getBytes(is_img);
							} finally {
								is_img.close();
							}
							// First pass with `inJustDecodeBounds` reads only the image size, so
							// no pixels are allocated before the sample size is chosen.
							final BitmapFactory.Options options = new BitmapFactory.Options();
							options.inJustDecodeBounds = true;
							BitmapFactory.decodeByteArray(bytetab, 0,
									bytetab.length, options);
							// The sample size is derived from the real bounds and a 200×200
							// target, which shrinks large covers before the second decode.
							final int requestSize = 200;
							options.inSampleSize = Utils.calculateInSampleSize(
									options, requestSize, requestSize);
							// The second pass decodes the pixels at the chosen sample size from
							// the same byte array, so the stream is read only once.
							options.inJustDecodeBounds = false;

							Bitmap bit = BitmapFactory.decodeByteArray(bytetab,
									0, bytetab.length, options);
							pochetteCourante = new BitmapDrawable(
									getResources(), bit);
							changePochetteCourante();
						} catch (Exception e) {
							setPochetteDefaut();
						}
					} else {
						setPochetteDefaut();
					}
				}
				// The purchase link is stored on the song, so `btn_achat` reads it later; a null
				// link keeps the button disabled.
				if (achatOption.equals("YES") && titre_courant != null) {
					String lien_itunes = apiRK.getItunesLink(titre_courant);
					titre_courant.lien_achat = lien_itunes;
					if (lien_itunes != null) {
						enableBtnAchat();
					} else {
						disableBtnAchat();
					}
				}
			}
		}
	};

	/**
	 * Disabled buttons are dimmed to alpha 120 of 255; the enable methods restore full opacity.
	 */
	@UiThread
	protected void disableBtnAchat() {
		btn_achat.setEnabled(false);
		btn_achat.getDrawable().setAlpha(120);
	}

	@UiThread
	protected void enableBtnAchat() {
		btn_achat.setEnabled(true);
		btn_achat.getDrawable().setAlpha(255);
	}

	@UiThread
	protected void disableBtnPartage() {
		btn_partager.setEnabled(false);
		btn_partager.getDrawable().setAlpha(120);
	}

	@UiThread
	protected void enableBtnPartage() {
		btn_partager.setEnabled(true);
		btn_partager.getDrawable().setAlpha(255);
	}

	/**
	 * A null cover keeps the image already shown.
	 */
	@UiThread
	protected void changePochetteCourante() {
		if (pochetteCourante != null) {
			pochetteview.setImageDrawable(pochetteCourante);
		}
	}

	/**
	 * Looks up the default cover by the `pochettedefaut` key in the configuration images, then
	 * shows it.
	 */
	@UiThread
	protected void setPochetteDefaut() {
		pochetteCourante = Configuration.getInstance(this).images
				.get(pochettedefaut);
		changePochetteCourante();
	}

	/**
	 * Share stays enabled whenever a song object exists; artist and title text are skipped when
	 * null or the literal string "null".
	 */
	@UiThread
	protected void changeTitreCourant() {
		if (titre_courant != null) {
			enableBtnPartage();
			if (titre_courant.artiste != null
					&& !"null".equals(titre_courant.artiste))
				artiste.setText(titre_courant.artiste);
			if (titre_courant.titre != null && !"null".equals(titre_courant.titre))
				titre.setText(titre_courant.titre);
		} else
			disableBtnPartage();

		// The notification is posted only while playing and with a usable title, so a stopped
		// player or a blank title clears nothing and posts nothing here.
		if (Player.player.state() == PlayerState.EN_LECTURE
				&& titre_courant != null && titre_courant.titre != null
				&& !"null".equals(titre_courant.titre)
				&& !"null".equals(titre_courant.artiste)) {
			// Les paramètres
			CharSequence contentTitle = getString(R.string.NomApplication);
			CharSequence contentText = titre_courant.toString();
			Intent notificationIntent = new Intent(this, Lecture.class);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					notificationIntent, 0);
			// Construction de la notif
			notification = new Notification(R.drawable.icon_notification,
					contentText, System.currentTimeMillis());
			notification
					.setLatestEventInfo(getApplicationContext(), contentTitle,
							contentText, contentIntent);
			// On supprime la précédente
			notificationManager.cancel(NOTI_ID);
			// Envoie de la notification
			notificationManager.notify(NOTI_ID, notification);
		}
	}

	/**
	 * Runs once the views and extras are bound; it configures the look, binds the player, starts
	 * the timers and starts the connectivity loop.
	 */
	@Override
	protected void init() {
		currentItem = idonglet;

		pauseInCall = false;
		pochetteCourante = null;
		titre_courant = new Song();
		// `configGenerale` must be set before the later `API` construction and the share and
		// statistics methods read it.
		configGenerale = Configuration.getInstance(this).properties;

		background_color.setBackgroundColor(Color.parseColor(backgroundColor));
		bottom_color.setBackgroundColor(Color.parseColor(bottomColor));
		artiste.setTextColor(Color.parseColor(artistLabelColor));
		titre.setTextColor(Color.parseColor(titleLabelColor));

		// Play, stop and empty button images are looked up by prefix plus the `boutonPlay` style
		// suffix, e.g. "play" + "2" gives the key "play2".
		btn_play.setBackgroundDrawable(Configuration.getInstance(this).images
				.get("play" + boutonPlay));
		btn_vide.setBackgroundDrawable(Configuration.getInstance(this).images
				.get("vide" + boutonPlay));

		if (fondTitrage.equals("NO")) {
			layout_titrage.setBackgroundDrawable(null);
		}

		if (pochette.equals("NO")) {
			pochettecontainer.setVisibility(View.INVISIBLE);
		} else {
			pochetteCourante = Configuration.getInstance(this).images
					.get(pochettedefaut);
			changePochetteCourante();
		}

		// An empty or null background extra falls back to the image keyed by `theme`.
		if (backgroundappfield == null || backgroundappfield.length() <= 0) {
			background_image.setBackgroundDrawable(Configuration.getInstance(
					this).images.get(theme));
		} else {
			background_image.setBackgroundDrawable(Configuration.getInstance(
					this).images.get(backgroundappfield));
		}
		if (callOption.equals("NO")) {
			btn_appeler.setVisibility(View.INVISIBLE);
			btn_appeler_mini.setVisibility(View.INVISIBLE);
		}
		if (smsOption.equals("NO")) {
			btn_envoyer_sms.setVisibility(View.INVISIBLE);
			btn_envoyer_sms_mini.setVisibility(View.INVISIBLE);
		}
		if (emailOption.equals("NO")) {
			btn_envoyer_email.setVisibility(View.INVISIBLE);
			btn_envoyer_email_mini.setVisibility(View.INVISIBLE);
		}
		if (partage.equals("NO"))
			btn_partager.setVisibility(View.INVISIBLE);
		if (marqueBlancheOption.equals("YES")) {
			btn_zenrano_infos.setVisibility(View.INVISIBLE);
		}

		// When purchase is on, the button starts disabled and dimmed until the title task finds a
		// link.
		if (achatOption.equals("NO")) {
			btn_achat.setVisibility(View.INVISIBLE);
		} else {
			btn_achat.setEnabled(false);
			btn_achat.getDrawable().setAlpha(120);
			btn_achat.refreshDrawableState();
		}

		// Only the progress layer of the seek bar is tinted, using `LIGHTEN`, so the track behind
		// it keeps its own color.
		ClipDrawable d1 = (ClipDrawable) ((LayerDrawable) volume
				.getProgressDrawable()).findDrawableByLayerId(R.id.progress);
		d1.setColorFilter(Color.parseColor(sliderColor),
				PorterDuff.Mode.LIGHTEN);
		// The seek bar range equals the music stream's maximum, so progress values map one to one
		// onto volume steps. setMax fires the progress listener with the old progress, 0, which
		// writes 0, so the volume is read before.
		int volumeMusique = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		volume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		volume.setProgress(volumeMusique);
		pochetteview.setBackgroundColor(getResources().getColor(R.color.noir));
		// The API client is keyed by "com.zenrano." plus the configured `bundleId`, along with the
		// application id.
		apiRK = new API("com.zenrano." + configGenerale.get("bundleId"),
				(String) configGenerale.get("idapplications"));

		// The first configured station always plays first and overrides any `urlFlux` extra.
		urlFlux = fluxs.get(0).get("urlFlux").toString();
		flux_courant_id = fluxs.get(0).get("id").toString();
		// The list highlights the stream that plays, the first one, as LectureTheme2 does.
		getSharedPreferences("flux_info", MODE_PRIVATE).edit()
				.putInt("id_flux", Integer.parseInt(flux_courant_id)).commit();
		initPlayer();

		initTelephonyManager();
		// Autoplay waits 1 s and checks the state again, so a player that started in the meantime
		// is not started twice.
		if (autoPlay.equals("YES")
				&& Player.player.state() != PlayerState.EN_LECTURE) {
			Handler handlerLecture = new Handler();
			handlerLecture.postDelayed(new Runnable() {
				public void run() {
					if (Player.player.state() != PlayerState.EN_LECTURE) {
						Player.player.play();
					}
				}
			}, 1000);
		}
		// An app-wide logo is set here; the station logo further down replaces it when the first
		// station has one.
		if (logoappfield != null) {
			logo.setImageDrawable(Configuration.getInstance(this).images
					.get(logoappfield));
			logo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
		// With several stations, the contact button set changes to the layout for the station
		// list.
		if (fluxs.size() > 1) {
			layout_contact_noflux.setVisibility(View.INVISIBLE);
			layout_contact_flux.setVisibility(View.VISIBLE);
		}
		// A station without its own logo shows its name instead; with no app logo either, the logo
		// area collapses and the name is padded.
		if (fluxs.get(0).get("logoappfield").equals("")) {
			fluxlogo = false;
			nomflux.setVisibility(View.VISIBLE);
			nomflux.setText(fluxs.get(0).get("nomFlux").toString());
			nomflux.setTextColor(Color.parseColor(nomColor));

			if (logoappfield == null) {
				logo.setVisibility(View.GONE);
				logo_layout.setVisibility(View.GONE);
				nomflux.setPadding(15, 15, 15, 15);
			}
		} else {
			logo.setImageDrawable(Configuration.getInstance(this).images
					.get(fluxs.get(0).get("logoappfield")));
			logo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			logo.setPadding(0, 10, 0, 0);
		}
		// A single station needs no drawer, so the right panel is removed; otherwise the list is
		// filled with every station.
		if (fluxs.size() < 2) {
			drawer_layout.removeView(right_view);
		} else {
			flux_liste.setAdapter(new FluxItemAdapter(this,
					R.layout.flux_item, fluxs));
		}
		// The alarm check runs every 30 s on a daemon timer, starting at once.
		timer_reveil = new Timer(true);
		timer_reveil.scheduleAtFixedRate(timerTaskReveil, 0, 30 * 1000);

		// Surveille la connexion et relance la lecture après une erreur
		handler = new Handler();
		// Watchdog loop: it reposts itself every 5 s on the UI thread until the handler's
		// callbacks are removed in `onDestroy`.
		Runnable task = new Runnable() {
			@Override
			public void run() {

				// A lost network while playing forces the error state, and the button shows the
				// stop image.
				if (!isNetworkAvailable()
						&& Player.player.state() == PlayerState.EN_LECTURE) {
					Player.player.enErreur();
					btn_play.setBackgroundDrawable(Configuration.getInstance(
							Lecture.this).images.get("stop" + boutonPlay));
				} else if (Player.player.state() == PlayerState.EN_ERREUR) {
					// In the error state, `btn_play()` calls `play()` because the state is not
					// playing, so it retries every 5 s until playback resumes.
					btn_play();
				}
				handler.postDelayed(this, 5 * 1000);
			}
		};
		handler.removeCallbacks(task);
		handler.post(task);
	}

	/**
	 * The seek bar progress is taken directly as the music-stream volume step.
	 */
	@SeekBarProgressChange(R.id.volume)
	protected void onProgressChangeOnSeekBar(SeekBar seekBar, int progress) {
		// Writing only on a real change avoids redundant volume calls; flag 0 shows no system
		// volume panel.
		if (progress != audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC)) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress,
					0);
		}
	}

	/**
	 * Binds this screen to the shared player and sets it to the first station.
	 */
	private void initPlayer() {
		// The observer must be registered before the state switch below, so later state changes
		// also reach `update`.
		Player.player.addObserver(this);
		Log.e("initplayer", "flux : " + urlFlux);
		flux_courant = new Flux(urlFlux);

		Player.player.setFlux(flux_courant);
		// The title task is scheduled only when a title type is configured, which leaves `timer`
		// null for "aucun".
		if (!typeTitrage.equals("aucun")) {
			timer = new Timer(true);
			timer.scheduleAtFixedRate(timerTaskTitrage, 0, 12000);

		}

		// The player is shared and can already be in any state, so the buttons are synced to that
		// state instead of waiting for a notification.
		switch (Player.player.state()) {
		case EN_LECTURE:
			loader.setVisibility(View.INVISIBLE);
			btn_vide.setVisibility(View.INVISIBLE);
			btn_play.setVisibility(View.VISIBLE);
			btn_play.setBackgroundDrawable(Configuration.getInstance(this).images
					.get("stop" + boutonPlay));
			break;
		case EN_ARRET:
			loader.setVisibility(View.INVISIBLE);
			btn_vide.setVisibility(View.INVISIBLE);
			btn_play.setVisibility(View.VISIBLE);
			btn_play.setBackgroundDrawable(Configuration.getInstance(this).images
					.get("play" + boutonPlay));
			break;
		case EN_ERREUR:
			loader.setVisibility(View.INVISIBLE);
			btn_vide.setVisibility(View.INVISIBLE);
			btn_play.setVisibility(View.VISIBLE);
			btn_play.setBackgroundDrawable(Configuration.getInstance(this).images
					.get("play" + boutonPlay));
			break;
		case CHARGEMENT:
			btn_play.setVisibility(View.INVISIBLE);
			loader.setVisibility(View.VISIBLE);
			btn_vide.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * The listener is kept in a field so `onDestroy` can unregister the same instance.
	 */
	private void initTelephonyManager() {

		telephonyManager.listen(phoneStateListener = new PhoneStateListener() {

			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:
					// Idle after a call resumes playback only if the call paused it, then reposts
					// the notification when a title is known.
					if (pauseInCall) {
						Player.player.play();
						pauseInCall = false;
						if (!titre_courant.toString().equals("")) {
							// Les paramètres
							CharSequence contentTitle = getString(R.string.NomApplication);
							CharSequence contentText = titre_courant
									.toString();
							Intent notificationIntent = new Intent(Lecture.this,
									Lecture.class);
							PendingIntent contentIntent = PendingIntent
									.getActivity(Lecture.this, 0,
											notificationIntent, 0);
							// Construction de la notif
							notification = new Notification(R.drawable.icon_notification,
									contentText, System.currentTimeMillis());
							notification.setLatestEventInfo(
									getApplicationContext(), contentTitle,
									contentText, contentIntent);
							// On supprime la précédente
							notificationManager.cancel(NOTI_ID);
							// Envoie de la notification
							notificationManager.notify(NOTI_ID, notification);
						}
					}
					break;
				// Ringing or an answered call stops playback only when it is playing, and removes
				// the notification.
				case TelephonyManager.CALL_STATE_OFFHOOK:
				case TelephonyManager.CALL_STATE_RINGING:
					if (Player.player.state() == PlayerState.EN_LECTURE) {
						Player.player.stop();
						notificationManager.cancel(NOTI_ID);
						pauseInCall = true;
					}
					break;
				}
			}
		}, PhoneStateListener.LISTEN_CALL_STATE);

	}

	/**
	 * `Observer` callback from the player; the argument must be a `PlayerState`, or the cast
	 * throws.
	 */
	@Override
	public void update(Observable obs, Object obj) {
		// The states match the sync in `initPlayer`; playing also posts the notification, and
		// stopped and error clear it.
		switch ((PlayerState) obj) {
		case EN_LECTURE:
			loader.setVisibility(View.INVISIBLE);
			btn_vide.setVisibility(View.INVISIBLE);
			btn_play.setVisibility(View.VISIBLE);
			btn_play.setBackgroundDrawable(Configuration.getInstance(this).images
					.get("stop" + boutonPlay));
			// The notification is skipped when no title is known yet; the title task posts it
			// later through `changeTitreCourant`.
			if (titre_courant != null && (!titre_courant.toString().equals(""))) {
				// Les paramètres
				CharSequence contentTitle = getString(R.string.NomApplication);
				CharSequence contentText = titre_courant.toString();
				Intent notificationIntent = new Intent(this, Lecture.class);
				PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
						notificationIntent, 0);
				// Construction de la notif
				notification = new Notification(R.drawable.icon_notification,
						contentText, System.currentTimeMillis());
				notification
						.setLatestEventInfo(getApplicationContext(),
								contentTitle, contentText, contentIntent);
				// On supprime la précédente
				notificationManager.cancel(NOTI_ID);
				// Envoie de la notification
				notificationManager.notify(NOTI_ID, notification);
			}
			break;
		case EN_ARRET:
			loader.setVisibility(View.INVISIBLE);
			btn_vide.setVisibility(View.INVISIBLE);
			btn_play.setVisibility(View.VISIBLE);
			btn_play.setBackgroundDrawable(Configuration.getInstance(this).images
					.get("play" + boutonPlay));
			notificationManager.cancel(NOTI_ID);
			break;
		case EN_ERREUR:
			loader.setVisibility(View.INVISIBLE);
			btn_vide.setVisibility(View.INVISIBLE);
			btn_play.setVisibility(View.VISIBLE);
			Toast.makeText(Lecture.this, getString(R.string.ErreurLecture),
					Toast.LENGTH_SHORT).show();
			notificationManager.cancel(NOTI_ID);
			btn_play.setBackgroundDrawable(Configuration.getInstance(this).images
					.get("play" + boutonPlay));
			break;
		case CHARGEMENT:
			btn_play.setVisibility(View.INVISIBLE);
			btn_vide.setVisibility(View.VISIBLE);
			loader.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Click
	@UiThread
	protected void btn_play() {
		if (Player.player.state() == PlayerState.EN_LECTURE) {
			Player.player.stop();
			notificationManager.cancel(NOTI_ID);
		} else {
			Player.player.play();
		}
	}

	/**
	 * The empty button, shown while loading, cancels the load by stopping the player.
	 */
	@Click
	@UiThread
	protected void btn_vide() {
		if (Player.player.state() == PlayerState.CHARGEMENT) {
			Player.player.stop();
		}
	}

	@Click
	protected void btn_zenrano_infos() {
		startActivity(new Intent(this, ZenraNoInformations_.class));
	}

	/**
	 * Finds an app that handles "text/plain" by trying package prefixes in the listed priority
	 * order, so an earlier prefix wins over a later one even if it appears later in the resolved
	 * list.
	 */
	public Intent findTwitterClient() {
		final String[] twitterApps = {
				"com.twitter.android", // official
				"com.twidroid", // twidroid
				"com.handmark.tweetcaster", // Tweecaster
				"com.thedeck.android" }; // TweetDeck
		Intent tweetIntent = new Intent();
		tweetIntent.setType("text/plain");
		final PackageManager packageManager = getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(
				tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);

		for (int i = 0; i < twitterApps.length; i++) {
			for (ResolveInfo resolveInfo : list) {
				String p = resolveInfo.activityInfo.packageName;
				if (p != null && p.startsWith(twitterApps[i])) {
					tweetIntent.setPackage(p);
					return tweetIntent;
				}
			}
		}
		// Null means no listed client is installed, and `shareOnTwitter` then does nothing.
		return null;
	}

	/**
	 * The dialog index maps to the order of `items`, so reordering the labels means reordering the
	 * cases.
	 */
	@Click
	protected void btn_partager() {
		final CharSequence[] items = { "Facebook", "Twitter", "Email" };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Partager via...");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
				case 0: // Facebook
					shareOnFacebook();
					break;
				case 1: // Twitter
					shareOnTwitter();
					break;
				case 2: // Email
					shareOnMail();
					break;
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Shares only when a song exists; the link and picture are added only when valid, and the
	 * bundle is then sent by the base class.
	 */
	@Override
	protected void shareOnFacebook() {
		if (titre_courant != null) {
			String nomRadio = (String) configGenerale.get("NomRadio");
			String urlSiteRadio = (String) configGenerale.get("urlSiteRadio");
			Bundle params = new Bundle();
			params.putString("name", nomRadio);
			params.putString("caption", titre_courant.toString());
			params.putString("description",
					"Je suis entrain d'écouter " + titre_courant.toString()
							+ " sur l'application Android de " + nomRadio);
			if (urlSiteRadio != null && URLUtil.isValidUrl(urlSiteRadio)) {
				params.putString("link", urlSiteRadio);
			}
			if (titre_courant.pochette != null) {
				params.putString("picture", titre_courant.pochette);
			}
			super.shareBundleOnFacebook(params);
		}
	}

	/**
	 * The HTML body is built from the `FacebookStatus` string with two arguments, the song text
	 * and the station name.
	 */
	private void shareOnMail() {
		final Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("text/html");
		String nomRadio = (String) configGenerale.get("NomRadio");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT,
				"Sur l'application Android de " + nomRadio + " : "
						+ titre_courant.toString());
		emailIntent
				.putExtra(
						Intent.EXTRA_TEXT,
						Html.fromHtml("<p>"
								+ "Bonjour,"
								+ "</p>"
								+ "<p>"
								+ String.format(
										getString(R.string.FacebookStatus),
										titre_courant.toString(), nomRadio)
								+ "</p>"));
		startActivity(Intent.createChooser(emailIntent, "Envoyer l'email avec..."));

	}

	/**
	 * The same status text is reused for the tweet.
	 */
	private void shareOnTwitter() {
		Intent sharingIntent = findTwitterClient();
		if (sharingIntent != null) {
			sharingIntent.setType("text/plain");
			String nomRadio = (String) configGenerale.get("NomRadio");
			String shareBody = String.format(
					getString(R.string.FacebookStatus), titre_courant.toString(),
					nomRadio);
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			startActivity(sharingIntent);
		}
	}

	/**
	 * Opens an SMS composer for the configured number; the "mini" variant below does the same from
	 * the compact layout.
	 */
	@Click
	protected void btn_envoyer_sms() {
		Uri smsUri = Uri.parse("smsto://" + smsNumber);

		Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
		startActivity(intent);
	}

	@Click
	protected void btn_envoyer_sms_mini() {
		Uri smsUri = Uri.parse("smsto://" + smsNumber);

		Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
		startActivity(intent);
	}

	/**
	 * Opens a chooser for mail apps with the configured address and an empty subject; the "mini"
	 * variant is identical.
	 */
	@Click
	protected void btn_envoyer_email() {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { emailAddress });
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
		startActivity(Intent.createChooser(emailIntent, "Envoyer l'email avec..."));

	}

	@Click
	protected void btn_envoyer_email_mini() {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { emailAddress });
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
		startActivity(Intent.createChooser(emailIntent, "Envoyer l'email avec..."));

	}

	/**
	 * `ACTION_DIAL` only fills in the dialer, so the user still places the call.
	 */
	@Click
	protected void btn_appeler() {
		Uri callUri = Uri.parse("tel:" + phoneNumber);
		Intent intent = new Intent(Intent.ACTION_DIAL, callUri);

		startActivity(intent);
	}

	@Click
	protected void btn_appeler_mini() {
		Uri callUri = Uri.parse("tel:" + phoneNumber);
		Intent intent = new Intent(Intent.ACTION_DIAL, callUri);

		startActivity(intent);
	}

	/**
	 * Does nothing until the title task has stored a purchase link on the current song.
	 */
	@Click
	protected void btn_achat() {
		if (titre_courant.lien_achat != null) {
			// The `itunesId` extra is appended to the stored link as the "at" parameter.
			String url = titre_courant.lien_achat + "&at=" + itunesId;

			Uri uriUrl = Uri.parse(url);
			Intent i = new Intent(Intent.ACTION_VIEW, uriUrl);
			startActivity(i);
		}
	}

	// Incrementation flurry --- DEBUT

	@Override
	public void onStart() {
		super.onStart();
		// The start and stop checks use the same condition, so each analytics session that is
		// opened is also closed.
		if (configGenerale.get("statsOption").equals("YES")
				&& configGenerale.get("statsProvider").equals("flurry")) {
			FlurryAgent.onStartSession(this,
					(String) configGenerale.get("flurryApiKey"));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (configGenerale.get("statsOption").equals("YES")
				&& configGenerale.get("statsProvider").equals("flurry")) {
			FlurryAgent.onEndSession(this);
		}
	}

	// Incrementation flurry --- FIN
	@Override
	public void onBackPressed() {
		new AlertDialog.Builder(this)
				.setMessage("Voulez vous quitter l'application ?")
				.setCancelable(false)
				.setPositiveButton("Quitter",
						new DialogInterface.OnClickListener() {
							public void onClick(
									final DialogInterface dialog, final int id) {
								quitter();
							}
						}).setNegativeButton("Annuler", null).show();
	}

	/**
	 * Clears the notification and releases the player before ending the process.
	 */
	private void quitter() {
		notificationManager.cancel(NOTI_ID);
		Player.player.release();
		if (timer != null) {
			timer.purge();
		}
		this.finish();
		// `System.exit` ends the whole process, including the daemon timer threads and the handler
		// loop.
		System.exit(0);
	}

	/**
	 * Recreated by the system (rotation): the new screen registers its own observer, listener,
	 * timers and watchdog. A screen finished for another tab keeps them, for the shared player.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (!isFinishing()) {
			Player.player.deleteObserver(this);
			telephonyManager.listen(phoneStateListener,
					PhoneStateListener.LISTEN_NONE);
			// `timer` is null when no title type is configured.
			if (timer != null) {
				timer.cancel();
			}
			timer_reveil.cancel();
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * A null active network, as in airplane mode, counts as offline.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Drawer list of stations, each a map with "nomFlux", "urlFlux", "id" and "logoappfield"; a
	 * row click switches the playing station.
	 */
	private class FluxItemAdapter extends ArrayAdapter<Map<String, Object>>
			implements View.OnClickListener {
		private final List<Map<String, Object>> onglets;
		private final int textViewLayoutId;

		public FluxItemAdapter(Context context, int textViewLayoutId,
				List<Map<String, Object>> onglets) {
			super(context, textViewLayoutId, onglets);
			this.textViewLayoutId = textViewLayoutId;
			this.onglets = onglets;
		}

		/**
		 * The highlighted id is reread from preferences on every row render and defaults to the
		 * first station's id.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			Configuration.getInstance(Lecture.this);
			SharedPreferences flux_settings = getSharedPreferences("flux_info",
					MODE_PRIVATE);
			currentFlux = flux_settings.getInt("id_flux",
					Integer.parseInt(fluxs.get(0).get("id").toString()));
			ViewHolderFlux holder;
			// Rows are recycled: a new view caches its children in a holder stored as the tag, and
			// a reused view takes the holder back.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) Lecture.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(textViewLayoutId, null);

				holder = new ViewHolderFlux();
				holder.titreflux = (TextView) convertView
						.findViewById(R.id.titreflux);
				holder.logoflux = (ImageView) convertView
						.findViewById(R.id.logoflux);
				holder.flux_separator = convertView
						.findViewById(R.id.flux_separator);
				holder.content_flux_cell = (LinearLayout) convertView
						.findViewById(R.id.content_flux_cell);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderFlux) convertView.getTag();
			}
			convertView.setOnClickListener(this);

			Map<String, Object> item = onglets.get(position);
			String titre = (String) item.get("nomFlux");

			holder.urlFlux = (String) item.get("urlFlux");
			holder.idFlux = (String) item.get("id");
			holder.titreflux.setTextColor(Color.parseColor(menuColor));

			// The separator uses the menu color at 30% of its alpha; for example, an opaque 255
			// becomes round(76.5) = 77.
			int separatorcol = Color.parseColor(menuColor);
			holder.flux_separator.setBackgroundColor(Color.argb(
					Math.round(Color.alpha(separatorcol) * 0.3f),
					Color.red(separatorcol), Color.green(separatorcol),
					Color.blue(separatorcol)));
			holder.position = position;

			// Rows show either the station logo or its name, following the inherited `fluxlogo`
			// flag.
			if (fluxlogo) {
				holder.logoflux.setImageDrawable(Configuration.getInstance(
						Lecture.this).images.get(fluxs.get(position)
						.get("logoappfield").toString()));
			} else {
				holder.titreflux.setText(titre);
			}
			// Ids are compared as strings, and the matching row gets a faint dark tint at alpha
			// 20.
			if (Integer.toString(currentFlux).equals(item.get("id"))) {
				holder.content_flux_cell.setBackgroundColor(Color.argb(20, 0, 0,
						0));
			} else {
				holder.content_flux_cell.setBackgroundColor(Color.TRANSPARENT);
			}

			return convertView;
		}

		/**
		 * The holder tag carries the row's position, URL and id, so the click needs no lookup into
		 * the adapter.
		 */
		public void onClick(View view) {
			int position = ((ViewHolderFlux) view.getTag()).position;
			String url = ((ViewHolderFlux) view.getTag()).urlFlux;
			flux_courant = new Flux(url);
			Flux newflux = new Flux(url);
			// A playing stream is stopped before the player is given the new station and started.
			if (Player.player.state() == PlayerState.EN_LECTURE) {
				Player.player.stop();
			}
			Player.player.setFlux(newflux);
			Player.player.play();
			drawer_layout.closeDrawer(right_view);
			if (fluxlogo) {
				logo.setImageDrawable(Configuration
						.getInstance(Lecture.this).images.get(fluxs
						.get(position).get("logoappfield").toString()));
			} else {
				nomflux.setText(((ViewHolderFlux) view.getTag()).titreflux
						.getText());
			}
			// The id is saved so that `getView` highlights this row after the refresh below.
			SharedPreferences flux_settings = getSharedPreferences(
					"flux_info", MODE_PRIVATE);
			SharedPreferences.Editor editor = flux_settings.edit();
			editor.putInt("id_flux",
					Integer.parseInt(((ViewHolderFlux) view.getTag()).idFlux));
			editor.commit();
			// The id must change before the title thread starts, or that thread would query the
			// old station.
			flux_courant_id = ((ViewHolderFlux) view.getTag()).idFlux;
			// Refreshes the title for the new stream at once, off the UI thread, instead of waiting
			// up to 12 s for the next timer tick.
			new Thread(timerTaskTitrage).start();
			// Rerenders the rows so the highlight moves to the clicked station.
			notifyDataSetChanged();
		}

		/**
		 * Count and items come from the same list that was given to the base adapter.
		 */
		@Override
		public int getCount() {
			return onglets.size();
		}

		@Override
		public Map<String, Object> getItem(int position) {
			return onglets.get(position);
		}

		/**
		 * Positions serve as ids, so ids are not stable if the list changes.
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	/**
	 * Cached row views plus the data a click needs to switch station.
	 */
	static class ViewHolderFlux {
		TextView titreflux;
		ImageView logoflux;
		View flux_separator;
		LinearLayout content_flux_cell;
		int position;
		String urlFlux;
		String idFlux;
	}

	/**
	 * Alarm check: the entries are stored as "reveil0", "reveil1", … in the "reveils" preferences,
	 * and the scan stops at the first missing key.
	 */
	private final TimerTask timerTaskReveil = new TimerTask() {
		public void run() {
			SharedPreferences prefs = getSharedPreferences("reveils",
					Context.MODE_PRIVATE);
			// A zero or missing count skips the scan.
			int count = prefs.getInt("count", 0);
			if (count > 0) {
				String reveil = prefs.getString("reveil0", "");
				int i = 1;
				// The current time is built without zero padding, e.g. "7:5:9", which `HH:mm:ss`
				// still parses.
				Calendar c = Calendar.getInstance();

				int seconds = c.get(Calendar.SECOND);
				int mins = c.get(Calendar.MINUTE);
				int hours = c.get(Calendar.HOUR_OF_DAY);
				int dayofweek = c.get(Calendar.DAY_OF_WEEK);

				String currenthour = String.valueOf(hours) + ":"
						+ String.valueOf(mins) + ":" + String.valueOf(seconds);
				// Each entry is a JSON object: the time stored under key "9" gets ":00" appended,
				// key "0" is the on flag, and the `DAY_OF_WEEK` value (1 to 7) keys that day's
				// flag.
				while (reveil != "") {
					String jsondate = "";
					String jsonactif = "";
					String jsontoday = "";
					// A malformed entry leaves the fields empty, so it fails the check below and
					// the scan goes on to the next entry.
					try {
						JSONObject json = new JSONObject(reveil);
						jsondate = json.getString("9") + ":00";
						jsonactif = json.getString("0");
						jsontoday = json.getString(String.valueOf(dayofweek));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (jsonactif.equals("1") && jsontoday.equals("1")) {
						SimpleDateFormat dateformat = new SimpleDateFormat(
								"HH:mm:ss");
						try {
							Date current_date = dateformat.parse(currenthour);
							Date reveil_date = dateformat.parse(jsondate);
							// Both times are parsed on the same base day, so the difference is in
							// seconds within a day; for example, 07:30:00 set and 7:30:10 now
							// gives 10, which is inside the ±15 s window and starts playback.
							long diffseconde = (current_date.getTime() - reveil_date
									.getTime()) / 1000;
							// Lance la lecture si le réveil tombe à 15 secondes près
							if (diffseconde < 15
									&& diffseconde > -15
									&& Player.player.state() != PlayerState.EN_LECTURE) {
								btn_play();
							}

						} catch (ParseException e) {
							e.printStackTrace();
						}
					}

					// The next key is read after the check, so index 0 comes from the initial read
					// and indexes 1, 2, … follow.
					reveil = prefs.getString("reveil" + String.valueOf(i), "");
					i++;
				}
			}
		}
	};

}
