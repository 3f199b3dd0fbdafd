/*
 * Plays the radio streams listed in fluxs and shows the current title, artist and cover, with
 * optional contact, share and buy buttons chosen by intent extras. init builds the screen from the
 * extras and Configuration, then starts several background pieces: the activity registers as an
 * observer of the shared Player.player, a 12 s title timer, a 30 s alarm timer, a 5 s network
 * watchdog and a call-state listener. Player state changes come back through update, which swaps
 * the loader, the play/stop image and the NOTI_ID notification. The title timer fetches a Song
 * through API; when it changes, the timer downloads the cover, makeCover blurs it off the UI
 * thread, and setCover shows it. The drawer adapter switches streams, stores the chosen id in the
 * "flux_info" preferences and starts an immediate title fetch.
 */
package com.zenrano.backstageradio;

import android.annotation.SuppressLint;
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
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.googlecode.androidannotations.annotations.Background;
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
import java.util.ArrayList;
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

@EActivity(R.layout.lecturetheme2)
public class LectureTheme2 extends BaseActivity implements Observer {
	/**
	 * Copied into currentItem at the start of init.
	 */
	@Extra
	protected int idonglet;
	@Extra
	protected String theme;
	/**
	 * This and the other colour extras go through Color.parseColor, so each must be a colour
	 * string such as "#336699" or "#80336699". Otherwise parseColor throws.
	 */
	@Extra
	protected String backgroundColor;
	@Extra
	protected String sliderColor;
	/**
	 * The option extras are compared with equals against "YES" or "NO", so init expects each of
	 * them to be present.
	 */
	@Extra
	protected String autoPlay;
	@Extra
	protected String phoneNumber;
	@Extra
	protected String smsNumber;
	@Extra
	protected String emailAddress;
	@Extra
	protected String marqueBlancheOption;
	@Extra
	protected String callOption;
	@Extra
	protected String smsOption;
	@Extra
	protected String emailOption;
	@Extra
	protected String partage;
	@Extra
	protected String itunesId;
	@Extra
	protected String achatOption;
	/**
	 * Key into Configuration images for the fallback cover. It is used at startup and by
	 * setPochetteDefaut whenever no cover can be shown.
	 */
	@Extra
	protected String pochettedefaut;
	/**
	 * "NO" gives a plain colour or image background behind the cover. Any other value puts a
	 * blurred copy of the cover behind it.
	 */
	@Extra
	protected String showBlurredCover;
	/**
	 * Image key for the full-screen background. When it is null or empty, the theme extra is used
	 * as the key instead.
	 */
	@Extra
	protected String backgroundappfield;
	@Extra
	protected String bottomColor;
	@Extra
	protected String nomRadio;
	/**
	 * Overwritten in init with the first entry of fluxs before initPlayer reads it, so playback
	 * never uses the value passed in.
	 */
	@Extra
	protected String urlFlux;
	/**
	 * "aucun" turns off title polling: initPlayer then creates no timer and leaves timer null.
	 */
	@Extra
	protected String typeTitrage;
	@Extra
	protected String boutonPlay;
	/**
	 * Middle part of the image keys "play"+value+"_theme2" and "stop"+value+"_theme2" used for
	 * every play button state.
	 */
	@Extra
	protected String boutonPlayTheme2;
	@Extra
	protected String artistLabelColor;
	@Extra
	protected String titleLabelColor;
	/**
	 * "NO" removes the banner background; "YES" tints layout_titre_en_cours with bottomColor at
	 * half its alpha.
	 */
	@Extra
	protected String fondTitrage;
	@Extra
	protected String pochette;
	@Extra
	protected String nomColor;
	
	/**
	 * Shows the app logo, or the current stream's logo when streams have logos.
	 */
	@ViewById
	static ImageView logo;
	@ViewById
	protected SeekBar volume;
	@SystemService
	protected AudioManager audioManager;
	@ViewById
	protected TextView artiste, titre;
	@ViewById
	protected LinearLayout btn_actions;
	@ViewById
	protected ImageButton btn_play;
	@ViewById
	ImageView btn_flux;
	@ViewById
	protected ImageButton btn_zenrano_infos;
	/**
	 * Built in init only when their option is "YES". Otherwise they stay null, which the enable
	 * and disable methods check for.
	 */
	protected ImageButton btn_contact,btn_partager,btn_achat;
	@ViewById
	protected LinearLayout background_color,layout_titre_en_cours;
	@ViewById
	protected RelativeLayout background_image,layout_titrage;
	@ViewById
	protected RelativeLayout pochette_layout;
	@ViewById
	protected RoundedImageView pochetteview;
	@ViewById
	protected View separator1;
	
	@ViewById
	protected View chargement_cover;
	@ViewById
	protected ProgressBar loader;
	
	/**
	 * Shows the stream name as text when the first stream has no logo key. The drawer's click
	 * handler updates it.
	 */
	@ViewById()
	protected static TextView nomflux;
	@ViewById()
	protected LinearLayout flux_t2_nologo;
	@ViewById()
	protected LinearLayout flux_t2_logo;	
	
	/**
	 * Configuration properties. The keys read here are bundleId, idapplications, NomRadio,
	 * urlSiteRadio, statsOption, statsProvider and flurryApiKey.
	 */
	private Map<String, Object> configGenerale;
	// Title variables
	private Song titre_courant;
	/**
	 * Stays null when typeTitrage is "aucun"; onDestroy checks for that.
	 */
	private Timer timer;
	// Player manager variables
	@SystemService
	protected NotificationManager notificationManager;
	@SystemService
	protected TelephonyManager telephonyManager;
	/**
	 * Set only when the call listener itself stopped playback, so the end of a call resumes a
	 * stream the user had playing, not one they had stopped.
	 */
	private boolean pauseInCall;
	/**
	 * Source image for makeCover. It is set to null while a new cover downloads, so a makeCover
	 * started in between does nothing.
	 */
	private Drawable pochetteCourante;
	private API apiRK;
	private Notification notification;
	//Timer alarm variables
	private Timer timer_reveil;
	/**
	 * Kept so onDestroy can unregister the same listener instance.
	 */
	private PhoneStateListener phoneStateListener;
	/**
	 * Created in init, so the watchdog runs on the looper of the thread that runs init.
	 */
	private Handler handler;
	/**
	 * Single id for every notification here, so each notify replaces the previous one and one
	 * cancel clears it.
	 */
	private final int NOTI_ID = 1;
	// Boutons
	private final int ID_BTN_CONTACT = 126179455;
	private final int ID_BTN_PARTAGE = 9897295;
	private final int ID_BTN_ACHAT = 8405855;
	/**
	 * Id of the playing stream as a string. It is sent as "flux_id" to getTitrage and parsed to an
	 * int for the "flux_info" preferences, so it must be numeric.
	 */
	private String flux_courant_id;
	
	/**
	 * Needs the injected views and extras already set. Steps run in order: labels and colours,
	 * cover and background, optional buttons, volume, player and call listener, logo and stream
	 * name, timers, drawer, then the watchdog.
	 */
	@Override
	protected void init() {
		this.pauseInCall = false;
		this.pochetteCourante = null;
		this.titre_courant = new Song();
		this.currentItem = this.idonglet;
		// The default cover is cast to BitmapDrawable a few lines below, so that image must be a
		// bitmap.
		this.pochetteCourante = Configuration.getInstance(this).images.get(pochettedefaut);
		this.configGenerale = Configuration.getInstance(this).properties;
		// ****************** LABELS TITRE ET ARTISTE ****************** 
		artiste.setTextColor(Color.parseColor(artistLabelColor));
		titre.setTextColor(Color.parseColor(titleLabelColor));
		//Font du titre
		Typeface font = Typeface.createFromAsset(getAssets(), "Lato-Lig.ttf");
		titre.setTypeface(font);	
		// *********************** BOUTON PLAY ***********************
		btn_play.setBackgroundDrawable(Configuration.getInstance(this).images.get("play"+boutonPlayTheme2+"_theme2"));
		// Si pas de bandeau
		if(fondTitrage.equals("NO")) {
			layout_titrage.setBackgroundDrawable(null);
		}
		// The bitmap is used for the foreground cover in both branches and as the source for the
		// blurred background.
		Drawable background = this.pochetteCourante;
		Bitmap bitmap = ((BitmapDrawable) background).getBitmap();
		// **************  COULEUR FOND PLEIN ecran ******************
		if (showBlurredCover.equals("NO")){
			background_color.setBackgroundColor(Color.parseColor(backgroundColor));
			// *************** IMAGE FOND PLEIN ECRAN *****************
			if(backgroundappfield!=null && backgroundappfield.length()>0) {
				background_image.setBackgroundDrawable(Configuration.getInstance(this).images.get(backgroundappfield));	
			} else {
				background_image.setBackgroundDrawable(Configuration.getInstance(this).images.get(theme));
			}
			// *************** POCHETTE DE L'ARTISTE *****************  
			setCover(bitmap,null);
		}
		// ***************  EFFET SUR LA POCHETTE  *******************
		else {
			// Scales the cover to a height×height square, then crops a screen-sized strip from its
			// horizontal middle. Example: on a 1080×1920 screen, scaling gives 1920×1920 and the
			// crop starts at x = 960 − 540 = 420. If width exceeds height, the offset is negative
			// and createBitmap throws; the empty catch then skips setCover.
			Map<String,Integer> dimensions = Utils.getScreenSize(this);
			int width = dimensions.get("width");
			int height = dimensions.get("height");
			try {
				Bitmap resized = Bitmap.createScaledBitmap(bitmap, height, height, false);
				Bitmap resizedBitmap = Bitmap.createBitmap(resized, height/2 - width/2, 0, width, height);
				resized.recycle();
				BitmapDrawable bd = new BitmapDrawable(resizedBitmap);
				// *************** POCHETTE DE L'ARTISTE *****************  
				setCover(bitmap, bd);
			} catch (Exception e) {}
			// Runs whether or not the crop worked. It starts makeCover on a background thread,
			// which replaces the sharp background set just above with the blurred one (three
			// passes when SDK > 16).
			setPochetteDefaut(false);
		}
		
		// ***************  BOUTON ZENRANO INFOS  *******************
		if(marqueBlancheOption.equals("YES")) {
			btn_zenrano_infos.setVisibility(View.INVISIBLE);
		}
		// ***************  BOUTON VERS SUPPORT  *******************
		if(callOption.equals("YES") || smsOption.equals("YES") || emailOption.equals("YES")) {
			btn_contact = (ImageButton) LayoutInflater.from(this).inflate(R.layout.bouton_theme2, btn_actions, false);
			btn_contact.setImageResource(R.drawable.btn_envelope);
			btn_contact.setId(ID_BTN_CONTACT);
			btn_contact.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) { 
					// The list depends on which options are on, so positions vary. The item
					// handler therefore matches on the label text, not on the index.
					List<CharSequence> items = new ArrayList<CharSequence>();		
					if(callOption.equals("YES"))
						items.add("Téléphone");
					if(smsOption.equals("YES"))
						items.add("SMS");
					if(emailOption.equals("YES"))
						items.add("Email");
					final CharSequence[] liste = items.toArray(new String[items.size()]);
			        AlertDialog.Builder builder = new AlertDialog.Builder(LectureTheme2.this);
			        builder.setTitle("Contacter par...");
			        builder.setItems(liste, new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int item) {
			                CharSequence action = liste[item];
			                if(action.equals("Téléphone"))
			                	appeler();
			                else if(action.equals("SMS"))
			                	envoyer_sms();
			                else if(action.equals("Email"))
			                	envoyer_email();
			            }
			        });
			        AlertDialog alert = builder.create();
			        alert.show();
				}
			});
			btn_actions.addView(btn_contact);
		}
		// ***************  BOUTON ACHAT  *******************
		if(achatOption.equals("YES")) {
			// Starts disabled and dimmed to alpha 120 of 255. The title timer enables it only when
			// a purchase link is found for the current song.
			btn_achat = (ImageButton) LayoutInflater.from(this).inflate(R.layout.bouton_theme2, btn_actions, false);
			btn_achat.setImageResource(R.drawable.btn_shopping_cart);
			btn_achat.setId(ID_BTN_ACHAT);
			btn_achat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) { 
					// Appends with "&", so lien_achat is expected to carry a query string already.
					// For example, "…?id=1" becomes "…?id=1&at=" followed by itunesId.
					if(titre_courant.lien_achat != null) {
						String url = titre_courant.lien_achat+"&at="+itunesId;
						Uri uriUrl = Uri.parse(url);  
						Intent i = new Intent(Intent.ACTION_VIEW, uriUrl);
						startActivity(i);	
					} 
				}
			});
			btn_achat.setEnabled(false);
			btn_achat.getDrawable().setAlpha(120);
			btn_achat.refreshDrawableState();
			btn_actions.addView(btn_achat);
		}
		
		// ***************  BOUTON PARTAGER  *******************
		if(partage.equals("YES")) {
			// Unlike the buy button it starts enabled; changeTitreCourant and the title timer
			// change it later.
			btn_partager = (ImageButton) LayoutInflater.from(this).inflate(R.layout.bouton_theme2, btn_actions, false);
			btn_partager.setImageResource(R.drawable.btn_share);
			btn_partager.setId(ID_BTN_PARTAGE);
			btn_actions.addView(btn_partager);
			btn_partager.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) { 
					// Switch cases 0, 1 and 2 follow the order of this array.
					final CharSequence[] items = {"Facebook","Twitter","Email"};
					AlertDialog.Builder builder = new AlertDialog.Builder(LectureTheme2.this);
					builder.setTitle("Partager via...");
					builder.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							switch(item) {
							case 0:
								shareOnFacebook();
								break;
							case 1:
								shareOnTwitter();
								break;
							case 2:
								shareOnMail();
								break;
							}
						}
					});
			        AlertDialog alert = builder.create();
			        alert.show();
			    }
			});
		} 
		// ***************  PAS DE BOUTON  *******************
		if(partage.equals("NO") && achatOption.equals("NO") && callOption.equals("NO") && smsOption.equals("NO") && emailOption.equals("NO")) {
			// Hidden only when all five option extras are exactly "NO".
			separator1.setVisibility(View.INVISIBLE);
		}
		
		// *******************  COULEUR TITRAGE  ******************
		if(fondTitrage.equals("YES")) {
			// Halves the colour's alpha and keeps its RGB. For example, "#336699" parses with
			// alpha 255 and ends with Math.round(127.5f) = 128.
			int bottomCol = Color.parseColor(bottomColor);
			layout_titre_en_cours.setBackgroundColor(Color.argb(Math.round(Color.alpha(bottomCol)*0.5f), Color.red(bottomCol), Color.green(bottomCol), Color.blue(bottomCol)));
		} else {
			layout_titre_en_cours.setBackgroundColor(Color.TRANSPARENT);
		}
		
		// **********************  COULEUR VOLUME  ******************
		LayerDrawable ld = (LayerDrawable) volume.getProgressDrawable();
		// Expects the seek bar's progress drawable to be a LayerDrawable whose R.id.progress layer
		// is a ClipDrawable; otherwise a cast throws. LIGHTEN tints only the filled part.
		ClipDrawable d1 = (ClipDrawable) ld.findDrawableByLayerId(R.id.progress);
		d1.setColorFilter(Color.parseColor(sliderColor), PorterDuff.Mode.LIGHTEN);
		// setMax and setProgress also fire onProgressChangeOnSeekBar, which does not look at
		// fromUser: setMax writes the old progress, 0, so the music volume is read before, and
		// setProgress then writes it back.
		int volumeMusique = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		volume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		volume.setProgress(volumeMusique);
		// The API client is keyed by "com.zenrano." plus the bundle id and by the application id
		// from the configuration.
		this.apiRK = new API("com.zenrano."+this.configGenerale.get("bundleId"), (String)this.configGenerale.get("idapplications"));
		// **********************  Start music  ******************
		//on recupere l'URL
		this.urlFlux = fluxs.get(0).get("urlFlux").toString();
		// The first stream is always the starting one. Its id is stored in the preferences further
		// down so that the drawer highlights it.
		this.flux_courant_id = fluxs.get(0).get("id").toString();
		this.initPlayer();
		this.initTelephonyManager();
		// Plays after a 1000 ms delay. The state is checked again inside run because the player
		// may have started in the meantime from the watchdog, the alarm or the user.
		if(autoPlay.equals("YES") && Player.player.state() != PlayerState.EN_LECTURE) {
			Handler handlerLecture = new Handler();
			handlerLecture.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(Player.player.state() != PlayerState.EN_LECTURE)
						Player.player.play();
					
				}
			}, 1000);
		}
		// The app logo is set first. The first stream's own logo, if it has one, replaces it a few
		// lines down.
		if(logoappfield != null){
			logo.setImageDrawable(Configuration.getInstance(this).images.get(logoappfield));	
			logo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
			
		//Un seul flux : pas de bouton de choix du flux
		if(fluxs.size() < 2)
			this.btn_flux.setVisibility(View.INVISIBLE);
		
		
		// "flux_info"/"id_flux" holds the current stream id. FluxItemAdapter.getView reads it to
		// highlight the playing row.
		SharedPreferences flux_settings = getSharedPreferences("flux_info", MODE_PRIVATE);
		SharedPreferences.Editor editor = flux_settings.edit();
		editor.putInt("id_flux", Integer.parseInt(flux_courant_id));
		// Sauvegarder les changements
		editor.commit();
		
		// An empty logo key on the first stream switches the whole screen to text names: fluxlogo
		// becomes false and nomflux shows nomFlux.
		if(fluxs.get(0).get("logoappfield").equals(""))
		{
			this.fluxlogo = false;
			this.nomflux.setVisibility(View.VISIBLE);
			this.nomflux.setText(fluxs.get(0).get("nomFlux").toString());
		}
		else
		{
			logo.setImageDrawable(Configuration.getInstance(this).images.get(fluxs.get(0).get("logoappfield")));	
			logo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
			
		// Shows the layout variant meant for a text stream name instead of a logo.
		if(!fluxlogo)
		{
			flux_t2_nologo.setVisibility(LinearLayout.VISIBLE);
			flux_t2_logo.setVisibility(LinearLayout.GONE);
		}
		
		//Lancement du timer pour les reveils
		timer_reveil = new Timer( true );
        // On le fait démarrer dans 0ms puis on l'exécute toutes les 30s 
		timer_reveil.scheduleAtFixedRate( timerTaskReveil , 0, 30000 );
        
		// With one stream the side panel is removed. Otherwise the list is filled with the same
		// fluxs list the click handler indexes into.
		if(fluxs.size() < 2)
			drawer_layout.removeView(right_view);
		else
		{
			flux_liste.setAdapter(new FluxItemAdapter(this, R.layout.flux_item, fluxs));
		}
		
		handler = new Handler();
		// Every 5 s: if there is no network while playing, it forces the error state and shows the
		// stop image. If the player is in error, btn_play calls play, so playback retries every 5
		// s until it leaves the error state.
		Runnable task = new Runnable() {
		    @Override
		    public void run() {
		    	//Tester si il y a une connexion internet
		    	if(!isNetworkAvailable() && Player.player.state()==PlayerState.EN_LECTURE){
		    				Player.player.enErreur();
		    				btn_play.setBackgroundDrawable(Configuration.getInstance(LectureTheme2.this).images.get("stop"+boutonPlayTheme2+"_theme2"));
		    	}
		    	//on relance la lecture si il y a une connexion
		    	else if(Player.player.state()==PlayerState.EN_ERREUR)
		    		btn_play();
		    	
		        // Re-posts itself, so the loop lasts as long as the process, or until the screen is
		        // recreated.
		        handler.postDelayed(this, 5000);
		    }
		};
		handler.removeCallbacks(task);
		handler.post(task);
	}
	/**
	 * Registers as an observer before setting the stream, so state changes from setFlux reach
	 * update. Player.player outlives this screen, so the switch below copies its current state
	 * onto the button.
	 */
	private void initPlayer() {
		Player.player.addObserver(this);
		this.flux_courant = new Flux(this.urlFlux);
		Player.player.setFlux(this.flux_courant);
		// A TimerTask can be scheduled only once. timerTaskTitrage is a field of this instance, so
		// initPlayer must run once per instance.
		if(!this.typeTitrage.equals("aucun")){
	        // The first run is immediate and then every 12 s. Timer(true) uses a daemon thread, so
	        // the process can end without it.
	        timer = new Timer( true );// on le fait démarrer dans 0ms puis on l'exécute toutes les 12s 
			timer.scheduleAtFixedRate( timerTaskTitrage , 0, 12000 );
		}
		switch(Player.player.state()) {
		case EN_LECTURE:
			this.loader.setVisibility(View.INVISIBLE);
			this.chargement_cover.setVisibility(View.INVISIBLE);
			this.btn_play.setVisibility(View.VISIBLE);
			this.btn_play.setBackgroundDrawable(Configuration.getInstance(this).images.get("stop"+boutonPlayTheme2+"_theme2"));
			break;
		case EN_ARRET:
			this.loader.setVisibility(View.INVISIBLE);
			this.chargement_cover.setVisibility(View.INVISIBLE);
			this.btn_play.setVisibility(View.VISIBLE);
			this.btn_play.setBackgroundDrawable(Configuration.getInstance(this).images.get("play"+boutonPlayTheme2+"_theme2"));
			break;
		case EN_ERREUR:
			this.loader.setVisibility(View.INVISIBLE);
			this.chargement_cover.setVisibility(View.INVISIBLE);
			this.btn_play.setVisibility(View.VISIBLE);
			this.btn_play.setBackgroundDrawable(Configuration.getInstance(this).images.get("play"+boutonPlayTheme2+"_theme2"));
			break;
		// Unlike update, this case hides the play button and sets the stop image behind the
		// loader.
		case CHARGEMENT:
			this.btn_play.setVisibility(View.INVISIBLE);
			this.loader.setVisibility(View.VISIBLE);
			this.chargement_cover.setVisibility(View.VISIBLE);
			this.btn_play.setBackgroundDrawable(Configuration.getInstance(this).images.get("stop"+boutonPlayTheme2+"_theme2"));
			break;	
		}	
	}
	@SeekBarProgressChange(R.id.volume)
	protected void onProgressChangeOnSeekBar(SeekBar seekBar, int progress, boolean fromUser) {
		// init's setMax and setProgress also reach this method. The comparison skips writes that
		// would not change the volume. Flag 0 shows no system volume panel.
		if(progress != audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,progress,0);
	}
	private void initTelephonyManager() {
		// Ringing and off-hook share one branch, so a stream is stopped from the first ring, not
		// only once the call is answered.
		telephonyManager.listen(phoneStateListener = new PhoneStateListener() {
			public void onCallStateChanged(int state, String incomingNumber) { 
				switch(state){ 
				case TelephonyManager.CALL_STATE_IDLE: // Aucun appel en cours 
					// Playback resumes only if this listener paused it. The notification is
					// rebuilt here because the stop at call start cancelled it.
					if(pauseInCall) {
						Player.player.play();
						pauseInCall = false;
						// Mise à jour de la notification si un titre est connu
						if(!titre_courant.toString().equals("")) {
							CharSequence contentTitle = getString(R.string.NomApplication);
							CharSequence contentText = titre_courant.toString();
							Intent notificationIntent = new Intent(getBaseContext(), LectureTheme2.class);
							// Request code 0 with no flags, so repeated calls get back the same
							// PendingIntent for this intent.
							PendingIntent contentIntent = PendingIntent.getActivity(getBaseContext(), 0, notificationIntent, 0);
							notification = new Notification(R.drawable.icon_notification, contentText, System.currentTimeMillis());
							notification.setLatestEventInfo(getBaseContext(), contentTitle, contentText, contentIntent);
							notificationManager.cancel(NOTI_ID);
							notificationManager.notify(NOTI_ID, notification); 
						}
					}
					break; 
				case TelephonyManager.CALL_STATE_OFFHOOK: // L'appel est en cours. C'est-à-dire appelant ou appelé. 
				case TelephonyManager.CALL_STATE_RINGING: // Sonnerie 
					// Only a playing stream is stopped. A loading or errored stream is left alone,
					// and pauseInCall stays false for it.
					if(Player.player.state() == PlayerState.EN_LECTURE) {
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
	 * Player.Observable
	 */
	@Override
	public void update(Observable observable, Object arg) {
		// The Player sends a PlayerState as arg; any other object would fail this cast. In the
		// playing state, the notification is posted only once a title is known.
		switch((PlayerState)arg) {
		case EN_LECTURE:
			this.loader.setVisibility(View.INVISIBLE);
			this.chargement_cover.setVisibility(View.INVISIBLE);
			this.btn_play.setVisibility(View.VISIBLE);
			this.btn_play.setBackgroundDrawable(Configuration.getInstance(this).images.get("stop"+boutonPlayTheme2+"_theme2"));
			// Si une lecture est deja en cours alors on met à jour la notification 
			if(this.titre_courant != null && !this.titre_courant.toString().equals("")) {
				CharSequence contentTitle = getString(R.string.NomApplication);
				CharSequence contentText = this.titre_courant.toString();
				Intent notificationIntent = new Intent(this, LectureTheme2.class);
				PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
				notification = new Notification(R.drawable.icon_notification, contentText, System.currentTimeMillis());
				notification.setLatestEventInfo(getApplicationContext(), contentTitle, contentText, contentIntent);
				notificationManager.cancel(NOTI_ID);
				notificationManager.notify(NOTI_ID, notification); 
			}
			break;
		case EN_ARRET:
			this.loader.setVisibility(View.INVISIBLE);
			this.chargement_cover.setVisibility(View.INVISIBLE);
			this.btn_play.setVisibility(View.VISIBLE);
			this.btn_play.setBackgroundDrawable(Configuration.getInstance(this).images.get("play"+boutonPlayTheme2+"_theme2"));
			// On reset la notification
			notificationManager.cancel(NOTI_ID);
			break;
		case EN_ERREUR:
			this.loader.setVisibility(View.INVISIBLE);
			this.chargement_cover.setVisibility(View.INVISIBLE);
			this.btn_play.setVisibility(View.VISIBLE);
			Toast.makeText(this, getString(R.string.ErreurLecture), Toast.LENGTH_SHORT).show();
			notificationManager.cancel(NOTI_ID);
			this.btn_play.setBackgroundDrawable(Configuration.getInstance(this).images.get("play"+boutonPlayTheme2+"_theme2"));
			break;
		// The button keeps its visibility but loses its image, so only the loader and the cover
		// overlay show while buffering.
		case CHARGEMENT:
			this.loader.setVisibility(View.VISIBLE);
			this.chargement_cover.setVisibility(View.VISIBLE);
			this.btn_play.setBackgroundDrawable(null);
			break;
		}		
	}
	@UiThread
	protected void disableBtnAchat() {
		if(btn_achat!=null) {
			btn_achat.setEnabled(false);
			btn_achat.getDrawable().setAlpha(120);
		}
	}
	@UiThread
	protected void enableBtnAchat() {
		if(btn_achat!=null) {
			btn_achat.setEnabled(true);
			btn_achat.getDrawable().setAlpha(255);
		}
	}
	@UiThread
	protected void disableBtnPartage() {
		if(btn_partager!=null) {
			btn_partager.setEnabled(false);
			btn_partager.getDrawable().setAlpha(120);
		}
	}
	@UiThread
	protected void enableBtnPartage() {
		if(btn_partager!=null) {
			btn_partager.setEnabled(true);
			btn_partager.getDrawable().setAlpha(255);
		}
	}
	/**
	 * Runs on a background thread and reads whatever pochetteCourante holds when it starts. When
	 * it is null, because a download is in progress, it does nothing. Above SDK 16, three
	 * radius-25 passes run, nine when moreBlured is true; older systems get one pass.
	 */
	@SuppressLint("NewApi")
	@Background
	protected void makeCover(boolean moreBlured) {
		Drawable background = this.pochetteCourante;
		if(background != null) {
			Bitmap bitmap = ((BitmapDrawable) background).getBitmap();
			// ********************* AVEC BLUR ************************
			if (showBlurredCover.equals("YES")){
				Map<String,Integer> dimensions = Utils.getScreenSize(this);
				int width = dimensions.get("width");
				int height = dimensions.get("height");
				try {
					// Same centre crop as in init. An exception here, including a negative offset
					// on a wide screen, falls back to the default cover with the stronger blur.
					Bitmap resized = Bitmap.createScaledBitmap(bitmap, height, height, false);
					Bitmap resizedBitmap = Bitmap.createBitmap(resized, height/2 - width/2, 0, width, height);
					resized.recycle();
					// **************** BLUR ******************
					Bitmap outBitmap = null;
					if(Build.VERSION.SDK_INT > 16) {
						outBitmap = Blur.fastblur(this, resizedBitmap, 25);
	    				outBitmap = Blur.fastblur(this, outBitmap, 25);
						outBitmap = Blur.fastblur(this, outBitmap, 25);
						if(moreBlured) {
							outBitmap = Blur.fastblur(this, outBitmap, 25);
		    				outBitmap = Blur.fastblur(this, outBitmap, 25);
							outBitmap = Blur.fastblur(this, outBitmap, 25);
		    				outBitmap = Blur.fastblur(this, outBitmap, 25);
		    				outBitmap = Blur.fastblur(this, outBitmap, 25);
							outBitmap = Blur.fastblur(this, outBitmap, 25);
						}
	    			} else
	    				outBitmap = Blur.fastblur(this, resizedBitmap, 25);
					BitmapDrawable bd = new BitmapDrawable(outBitmap);
					setCover(bitmap, bd);
				} catch (Exception e) {
					setPochetteDefaut(true);
				}
			}
			//********************** SANS BLUR ***********************
			else {
				// Without blur only the foreground cover changes; the background set in init
				// stays.
				setCover(bitmap,null);
			}
		}
	}
	@Click
	@UiThread
	protected void btn_play() {
		if(Player.player.state() == PlayerState.EN_LECTURE) {
			Player.player.stop();
			this.notificationManager.cancel(NOTI_ID);
		}
		else if(Player.player.state() == PlayerState.CHARGEMENT){
			Player.player.stop();
		}
		else {
			Player.player.play();	
		}
	}
	/**
	 * Opens the information screen through its generated class.
	 */
	@Click
	protected void btn_zenrano_infos() {
		startActivity(new Intent(this, ZenraNoInformations_.class));
	}
	/**
	 * The foreground always gets the sharp bitmap. The background changes only in blur mode, so
	 * null for the second argument is fine otherwise.
	 */
	@UiThread
	protected void setCover(Bitmap bitmapCover, BitmapDrawable bluredCover) {
			pochetteview.setImageBitmap(bitmapCover);
			if(showBlurredCover.equals("YES")) {
				background_image.setBackgroundDrawable(bluredCover);	
		}
	}
	/**
	 * Swaps in the default cover and rebuilds the view through makeCover on a background thread.
	 */
	protected void setPochetteDefaut(boolean moreBlured)
	{
		this.pochetteCourante = Configuration.getInstance(this).images.get(this.pochettedefaut);
		makeCover(moreBlured);
	}
	// *****************************
	// * TimerTask 
	// *****************************
	private final TimerTask timerTaskTitrage = new TimerTask() 
	{
		// Runs every 12 s on the title timer's thread and also on a fresh Thread after a stream
		// change. synchronized on the task keeps the two from overlapping. All network calls
		// happen here, and UI updates go through the @UiThread methods.
		public synchronized void run()
		{
			//recupere le flux courant
			Map<String,String> mapflux = new HashMap<String,String>();
			mapflux.put("flux_id",flux_courant_id);
			// Si pas de titre alors on change les informations
			Song new_titrage = apiRK.getTitrage(mapflux);
			// With no title, an empty Song clears both labels through changeTitreCourant. The
			// share and buy buttons are then disabled. Those posts run after the enable that
			// changeTitreCourant queues, so the buttons end up disabled.
			if(new_titrage == null) {
				titre_courant = new Song("","","");
				changeTitreCourant();
				setPochetteDefaut(true);
				disableBtnPartage();
				disableBtnAchat();
			}
			// Si le titre a changé alors on change les informations
			else {
				// Compared with Song.equals, so an unchanged title neither reloads the cover nor
				// queries the purchase link again.
				if(!titre_courant.equals(new_titrage)) {
					titre_courant = new_titrage;
					changeTitreCourant();
					if(titre_courant != null) {
						//On recupere la pochette
						String image;
						// Prefers the cover URL carried in the Song and asks the API only when
						// there is none.
						if(titre_courant.pochette!=null)
							image = titre_courant.pochette;
						else {
							image = apiRK.getPochette(titre_courant);
						}
						//Si la pochette existe
						if(image != null)
						{
							//Charger la cover
							try {
								URL url_img = new URL(image);
								URLConnection urlConnection_img = url_img.openConnection();
								InputStream is_img = urlConnection_img.getInputStream();
								
								// Cleared before reading so a makeCover started elsewhere during
								// the download finds null and skips.
								pochetteCourante = null;
								
								//On recupere le contenu de l'image
								byte[] bytetab;
								// The stream is closed even if reading fails; the outer catch then
								// falls back to the default cover.
								try {
									bytetab = Utils.getBytes(is_img);
								} finally {
									is_img.close();
								}
								
								//Charger l'image dans la vue
								BitmapFactory.Options options = new BitmapFactory.Options();
								// First decode reads only the image size. calculateInSampleSize
								// picks a subsampling factor for a 300×300 target, and the second
								// decode builds the smaller bitmap.
								options.inJustDecodeBounds = true;
								BitmapFactory.decodeByteArray(bytetab, 0, bytetab.length, options);
								options.inSampleSize = Utils.calculateInSampleSize(options,  300, 300);
								options.inJustDecodeBounds = false;
								
								Bitmap bit = BitmapFactory.decodeByteArray(bytetab, 0, bytetab.length, options);
								pochetteCourante = new BitmapDrawable(getResources(), bit);
								
								makeCover(true);
							} catch(Exception e) {
								setPochetteDefaut(true);
							}
						}
						//sinon la couverture par defaut est appliquée
						else
						{
							setPochetteDefaut(true);
						}
					}
					// Si bouton achat
					if(achatOption.equals("YES") && titre_courant!=null) {
						// The link is stored on the Song so that the buy button's click handler
						// can build its URL from titre_courant.
						String lien_itunes = apiRK.getItunesLink(titre_courant);
						titre_courant.lien_achat = lien_itunes;
						if(lien_itunes != null) {
							enableBtnAchat();
						} else {
							disableBtnAchat();
						}
					}
				}
			}
		}
	};
	@UiThread
	protected void changeTitreCourant() {
		// The literal string "null" counts as no artist and leaves the previous label text. The
		// title is set whenever it is non-null, including an empty string.
		if(titre_courant != null) {
			enableBtnPartage();
			if(titre_courant.artiste!=null && !"null".equals(titre_courant.artiste))
				artiste.setText(titre_courant.artiste);
			if(titre_courant.titre!=null)
				titre.setText(titre_courant.titre);
		} else {
			disableBtnPartage();
		}
			
		// Mise à jour de la notification
		if(Player.player.state() == PlayerState.EN_LECTURE && titre_courant.artiste!=null && !"null".equals(titre_courant.artiste) && titre_courant.titre!=null) {
			// Refreshed only while playing and when both artist and title are present. Otherwise
			// the existing notification, if any, keeps its older text.
			CharSequence contentTitle = getString(R.string.NomApplication);
			CharSequence contentText = titre_courant.toString();
			Intent notificationIntent = new Intent(this, LectureTheme2.class);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
			notification = new Notification(R.drawable.icon_notification, contentText, System.currentTimeMillis());
			notification.setLatestEventInfo(getApplicationContext(), contentTitle, contentText, contentIntent);
			notificationManager.cancel(NOTI_ID);
			notificationManager.notify(NOTI_ID, notification); 
		}
	}
	// **************************************** PARTAGES ***********************************************
	/**
	 * Find a suitable Twitter client to tweet
	 * @return Intent
	 */
	public Intent findTwitterClient() {
		final String[] twitterApps = {
				"com.twitter.android", 
				"com.twidroid", 
				"com.handmark.tweetcaster",
				"com.thedeck.android" };
		Intent tweetIntent = new Intent();
		tweetIntent.setType("text/plain");
		final PackageManager packageManager = getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);
		// The outer loop runs over the package list, so its order is the preference order. The
		// first installed client matching a prefix wins; null means none, and shareOnTwitter then
		// does nothing.
		for (int i=0; i<twitterApps.length; i++) {
			for (ResolveInfo resolveInfo : list) {
				String p = resolveInfo.activityInfo.packageName;
				if (p != null && p.startsWith(twitterApps[i])) {
					tweetIntent.setPackage(p);
					return tweetIntent;
				}
			}
		}
		return null;
	}
	
	/**
	 * Does nothing when titre_courant is null. "link" and "picture" are added only when the site
	 * URL is valid and the Song has a cover URL.
	 */
	@Override
	protected void shareOnFacebook() {
		if(titre_courant != null) {
			String nomRadio = (String)this.configGenerale.get("NomRadio");
			String urlSiteRadio = (String)this.configGenerale.get("urlSiteRadio");
			Bundle params = new Bundle();
			params.putString("name", nomRadio);
			params.putString("caption", titre_courant.toString());
			params.putString("description", "Je suis entrain d'écouter "+titre_courant.toString()+" sur l'application Android de "+nomRadio);
			// URLUtil.isValidUrl only checks the scheme prefix, so any string starting with a
			// known scheme passes.
			if(urlSiteRadio != null && URLUtil.isValidUrl(urlSiteRadio)) {
				params.putString("link", urlSiteRadio);
			}
			if(titre_courant.pochette != null) {
				params.putString("picture", titre_courant.pochette);
			}
			super.shareBundleOnFacebook(params);
		}
	}
	/**
	 * The body is HTML built from the FacebookStatus format with two arguments: the song text and
	 * the radio name.
	 */
	private void shareOnMail() {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("text/html");
		String nomRadio = (String)this.configGenerale.get("NomRadio");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Sur l'application Android de "+nomRadio+" : "+titre_courant.toString());
		emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<p>Bonjour,</p>" +"<p>"+String.format(getString(R.string.FacebookStatus), titre_courant.toString(), nomRadio)+"</p>"));
		startActivity(Intent.createChooser(emailIntent, "Envoyer l'email avec..."));
	}
	/**
	 * The same FacebookStatus text as the email body, sent as plain text to the chosen client
	 * package.
	 */
	private void shareOnTwitter() {
		Intent sharingIntent = findTwitterClient();
		if(sharingIntent != null) {
			sharingIntent.setType("text/plain");
			String nomRadio = (String)this.configGenerale.get("NomRadio");
			String shareBody = String.format(getString(R.string.FacebookStatus), titre_courant.toString(), nomRadio);
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody );
			startActivity(sharingIntent);
		}
	}
	
	// ********************************** CONTACT ********************************************
	protected void envoyer_sms() {
		// SENDTO with an smsto URI opens a composer addressed to smsNumber, with no message text.
		Uri smsUri = Uri.parse("smsto://"+smsNumber);
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri); 
		startActivity(intent);
	}
	/**
	 * Only the recipient is set; the subject is blank and there is no body.
	 */
	protected void envoyer_email() {
		final Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
		startActivity(Intent.createChooser(emailIntent, "Envoyer l'email avec..."));
	}
	/**
	 * ACTION_DIAL opens the dialer with the number filled in and places no call itself, so no call
	 * permission is needed.
	 */
	protected void appeler() {
		Uri callUri = Uri.parse("tel:"+phoneNumber);
		Intent intent = new Intent(Intent.ACTION_DIAL, callUri); 
		startActivity(intent);
	}
	@Override
	public void onStart()
	{
		super.onStart();
		// Starts a Flurry session only when statsOption is "YES" and the provider is "flurry";
		// onStop uses the same test to end it. Both keys must exist in the configuration.
		if(this.configGenerale.get("statsOption").equals("YES") && this.configGenerale.get("statsProvider").equals("flurry"))
			FlurryAgent.onStartSession(this, (String)this.configGenerale.get("flurryApiKey"));
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onStop()
	{
		super.onStop();
		if(this.configGenerale.get("statsOption").equals("YES") && this.configGenerale.get("statsProvider").equals("flurry"))
			FlurryAgent.onEndSession(this);
	}
	@Override
	public void onBackPressed() {
		// Back never closes the screen directly. The dialog cannot be dismissed by back or an
		// outside tap, and "Annuler" only closes it.
		new AlertDialog.Builder(this)
		.setMessage("Voulez vous quitter l'application ?")
		.setCancelable(false)
		.setPositiveButton("Quitter", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				quitter();
			}
		})
		.setNegativeButton("Annuler", null)
		.show(); 
	}	
	/**
	 * Cancels the notification and releases the shared player before exiting. System.exit ends the
	 * process, and with it both timer threads and the watchdog loop.
	 */
	private void quitter() {
		this.notificationManager.cancel(NOTI_ID);
		Player.player.release();
		try {
			if(timer != null)
				timer.purge();
			if(timer_reveil != null)
				timer_reveil.purge();
		}
		catch (Exception e) {}
		finish();
		System.exit(0);		
	}
	
	  /**
	   * getActiveNetworkInfo returns null when there is no default network, which counts as
	   * offline.
	   */
	  private boolean isNetworkAvailable() {
	        ConnectivityManager connectivityManager 
	              = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	    }
	 
	/**
	 * Recreated by the system (rotation): the new screen registers its own observer, listener,
	 * timers and watchdog. A screen finished for another tab keeps them, for the shared player.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(!isFinishing()) {
			Player.player.deleteObserver(this);
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			// timer is null when typeTitrage is "aucun"; timer_reveil is always created in init.
			if(timer != null)
				timer.cancel();
			timer_reveil.cancel();
			// A null token removes every pending post on this handler, which ends the watchdog's
			// self-repost chain.
			handler.removeCallbacksAndMessages(null);
		}
	}
	/**
	 * Fills the drawer with the stream maps from fluxs and highlights the playing stream. It is
	 * also the click listener for every row: a click switches playback, updates the header and
	 * re-runs getView.
	 */
	private class FluxItemAdapter extends ArrayAdapter<Map<String, Object>> implements View.OnClickListener {
		// **************** ATTRIBUTS ***************
		private final int textViewLayoutId;
		private final List<Map<String, Object>> onglets;

		// **************** CONSTRUCTEUR ***************
		public FluxItemAdapter(Context context, int textViewLayoutId, List<Map<String, Object>> objects) {
			super(context, textViewLayoutId, objects);
			this.textViewLayoutId = textViewLayoutId;
			this.onglets = objects;
		}

		/**
		 * Populate new items in the list.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Configuration.getInstance(LectureTheme2.this);
			// The stored id is read again for each row so that a stream change followed by
			// notifyDataSetChanged moves the highlight. Before anything is stored, the first
			// stream's id is the default.
			SharedPreferences flux_settings = getSharedPreferences("flux_info", MODE_PRIVATE);
			currentFlux = flux_settings.getInt("id_flux", Integer.parseInt(fluxs.get(0).get("id").toString()));
			
			View view = convertView;
			ViewHolderFlux holder;
			
			// Inflates a row only when there is no recycled view and keeps the child views in a
			// holder in its tag. Recycled rows reuse the holder and have its per-item fields
			// overwritten below.
			if (view == null) {
				final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(this.textViewLayoutId, null);
				
				// On attribut au view holder toutes les textview et images
				holder = new ViewHolderFlux();
				holder.titreflux=(TextView)view.findViewById(R.id.titreflux);
				holder.logoflux=(ImageView)view.findViewById(R.id.logoflux);
				holder.flux_separator = view.findViewById(R.id.flux_separator);
				holder.content_flux_cell = (LinearLayout) view.findViewById(R.id.content_flux_cell);
				
				view.setTag(holder);
			} else {
				holder = (ViewHolderFlux) view.getTag();
			}
			// The row's tag holder gives onClick the position, URL and id of the item the row
			// shows right now.
			view.setOnClickListener( this );
			
			// Get the onglet for the position.
			final Map<String, Object> item = onglets.get(position);
			
			//on recupere le titre du flux!
			final String titre = (String) item.get("nomFlux");
			holder.urlFlux = (String) item.get("urlFlux");
			holder.idFlux = (String) item.get("id");
			
			//On remplit l'icone flux
			holder.titreflux.setTextColor(Color.parseColor(menuColor));
			int separatorcol = Color.parseColor(menuColor);
			// Separator uses menuColor at 30% of its alpha. For example, alpha 255 becomes
			// Math.round(76.5f) = 77.
			holder.flux_separator.setBackgroundColor(Color.argb(Math.round(Color.alpha(separatorcol)*0.3f),Color.red(separatorcol), Color.green(separatorcol), Color.blue(separatorcol)));
			holder.position = position;
			
			// With logos, the row shows the stream's logo and leaves its text unset; otherwise it
			// shows the stream name.
			if(fluxlogo)
			{
				holder.logoflux.setImageDrawable(Configuration.getInstance(LectureTheme2.this).images.get(fluxs.get(position).get("logoappfield").toString()));	
			}
			else
				holder.titreflux.setText(titre);
			
			// The stored int is turned into a string to compare with the item's "id". For example,
			// 3 matches "3" and that row gets a black tint at alpha 20.
			if(Integer.toString(currentFlux).equals(item.get("id")))
				holder.content_flux_cell.setBackgroundColor(Color.argb(20, 0, 0, 0));
			else
				holder.content_flux_cell.setBackgroundColor(Color.TRANSPARENT);
			return view;
		}
		
		/**
		 * Get the number of items in the list.
		 */
		@Override
		public int getCount() {
			return onglets.size();
		}
		
		/**
		 * Get an item for the index.
		 */
		@Override
		public Map<String, Object> getItem(int position) {
			return onglets.get(position);
		}
		
		/**
		 * Get the id for an item based on its position in the list.
		 */
		@Override
		public long getItemId(int position) {
			// Position doubles as the id; the adapter declares no stable ids.
			return position;
		}

		@Override
		public void onClick(View view) {
			// On recupere la position
			int position = ((ViewHolderFlux) view.getTag()).position;
			// Order matters: stop the current stream if playing, point the player at the new URL,
			// then play.
			String url = ((ViewHolderFlux) view.getTag()).urlFlux;
			flux_courant = new Flux(url);
					
			// Creer la nouveau player
			Flux newflux = new Flux(url);
		
			//Si on est on est en lecture on arrete la lecture en cours
			if(Player.player.state() == PlayerState.EN_LECTURE){
				// Only a playing stream is stopped first; a loading or errored one goes straight
				// to setFlux.
				Player.player.stop();
			}
			
			//Connecter le player au nouveau flux et lancer la lecture
			Player.player.setFlux(newflux);
			Player.player.play();
			
			//Cacher la liste des flux
			drawer_layout.closeDrawer(right_view);
			//Changer le nom du flux actuel
			
			//on check si il y a un logo associe au flux
			if(fluxlogo)
			{
				//Comme il n'y a pas de nom mais un logo il faut le changer
				logo.setImageDrawable(Configuration.getInstance(LectureTheme2.this).images.get(fluxs.get(position).get("logoappfield").toString()));
			}
			else
			{
				//Sinon on change le nom du flux
				nomflux.setText(((ViewHolderFlux) view.getTag()).titreflux.getText());
			}

			// Committed before notifyDataSetChanged, so the rebuilt rows read the new id and move
			// the highlight.
			SharedPreferences flux_settings = getSharedPreferences("flux_info", MODE_PRIVATE);
			SharedPreferences.Editor editor = flux_settings.edit();
			editor.putInt("id_flux", Integer.parseInt(((ViewHolderFlux) view.getTag()).idFlux));
			// Sauvegarder les changements
			editor.commit();
			// Set before the title thread starts, so its fetch sends the new stream's id.
			flux_courant_id = ((ViewHolderFlux) view.getTag()).idFlux;
			// Fetches the title for the newly chosen stream straight away, off the UI thread, instead
			// of waiting up to 12 s for the timer.
			new Thread(timerTaskTitrage).start();
			// Notifier le changement
			notifyDataSetChanged();
		}
	}
	
	// *************** HOLDER ***************
	static class ViewHolderFlux {
		/**
		 * Holds one row's views plus the position, URL and id of the item it shows. getView sets
		 * all of them on every bind.
		 */
		ImageView logoflux;
		TextView titreflux;
		int position;
		LinearLayout content_flux_cell;
		View flux_separator;
		String urlFlux;
		String idFlux;
	}
	
	/**
	 * Runs every 30 s on its own daemon thread. The "reveils" preferences hold a count and JSON
	 * entries reveil0, reveil1, and so on. Key "0" is the active flag, "9" is the time as HH:mm,
	 * and "1" to "7" are day flags matching Calendar.DAY_OF_WEEK (Sunday 1, Saturday 7).
	 */
	private final TimerTask timerTaskReveil = new TimerTask() 
	{
		public void run()
		{
			//on recupere les reveils
			//recuperer la config en cours
			SharedPreferences prefs = LectureTheme2.this.getSharedPreferences("reveils", Context.MODE_PRIVATE);
			// count only decides whether to look at all. The loop then walks reveil0, reveil1, …
			// in order.
			int count = prefs.getInt("count", 0);
			//Pour chaque reveil on decode le JSON
			if (count > 0)
			{
				String reveil = prefs.getString("reveil0", "");
				int i = 1;
				//on recupere la date et l'heure en cours tout de suite
				Calendar c = Calendar.getInstance();
				int seconds = c.get(Calendar.SECOND);
				int mins = c.get(Calendar.MINUTE);
				int hours = c.get(Calendar.HOUR_OF_DAY);
				int dayofweek = c.get(Calendar.DAY_OF_WEEK);
				// Built without zero padding, for example "7:5:3". SimpleDateFormat still parses
				// it, and both times land on the same day, so their difference is the gap between
				// clock times.
				String currenthour = String.valueOf(hours) + ":" + String.valueOf(mins)+ ":" + String.valueOf(seconds);
				while(reveil != ""){
					String jsondate="";
					String jsonactif="";
					String jsontoday="";
					// A parse failure leaves the fields empty, so that entry counts as inactive
					// and the loop moves on.
					try {
						JSONObject json  = new JSONObject(reveil);
						jsondate = json.getString("9")+":00";
						jsonactif = json.getString("0");
						jsontoday = json.getString(String.valueOf(dayofweek));
					} catch (JSONException e) {
						e.printStackTrace();
					} 
					
					//si le reveil est actif et que aujourdhui il est coché
					if(jsonactif.equals("1") && jsontoday.equals("1"))
					{
					//on vérifie l'heure
					SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm:ss");
					
					Date current_date;
					try {
						current_date = dateformat.parse(currenthour);
						
						Date reveil_date = dateformat.parse(jsondate);
						
						long diff = (current_date.getTime() - reveil_date.getTime());
						long diffseconde = diff / 1000;
			            // Starts playback when the current time is within 15 s either side of the
			            // alarm. For example, an alarm at 07:30 checked at 07:29:50 gives −10 and
			            // fires. Runs are 30 s apart, so usually one run falls inside the window;
			            // a second one finds the stream playing and does nothing.
			            if(diffseconde <= 15 && diffseconde >= -15){
			            	if(Player.player.state() != PlayerState.EN_LECTURE)
			                	btn_play();
			            }
						
					} catch (ParseException e) {
						e.printStackTrace();
					}
					}
					
					reveil = prefs.getString("reveil"+String.valueOf(i), "");
					i++;
				}
			}
		}
	};
}
