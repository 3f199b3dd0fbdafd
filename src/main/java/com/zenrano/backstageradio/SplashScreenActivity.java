/*
 * Shows the splash layout, then decides when the app may open its first tab. It reads the bundled
 * application.plist for the application id, stops a first launch that has no network, and on a
 * background thread asks the server for the app status and last update date. When the server date
 * is newer than the stored one, or none is stored, it downloads and stores the new configuration
 * plist before going on. Opening the tab may wait for an AdMob interstitial, and the alreadyLoad
 * flag lets only the first of ad dismissal, ad failure or the 4-second timer go on to
 * launchActivity.
 */
package com.zenrano.backstageradio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.UiThread;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import xmlwise.Plist;

@EActivity(R.layout.activity_splash_screen)
public class SplashScreenActivity extends Activity implements AdListener{
	/**
	 * Preferences file holding date_derniere_maj, the server update date of the last stored
	 * configuration; 0 means none was ever stored and marks a first launch.
	 */
	private static final String PREFS_NAME = "radiokingpreferences";
	private static final long SPLASHTIME = 2000;
    private static final int STOPSPLASH = 0;
    /**
     * Set once the interstitial path has ended (dismissed, failed or timed out); from then on
     * launchApplication skips the ad and opens the tab directly.
     */
    private boolean alreadyLoad;
    private InterstitialAd interstitial;
    /**
     * Last status response from checkStatus, also read by telechargerApplication for the date to
     * save; null when the request failed.
     */
    private Map<String, String> infos;
    protected String idapplications;
    private Handler mHandler = new Handler();
    
    /**
     * Turns a STOPSPLASH message into a call to launchApplication; every message then also goes to
     * the base handler.
     */
    private final transient Handler splashHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
              case STOPSPLASH:
                launchApplication();
                break;
            }
            super.handleMessage(msg);
        }
    };
    
    /* invoked on the UI thread*/
    @UiThread
    protected void launchApplication() {
    	// On the ad path this runs twice: first it starts loading the interstitial, then an ad
    	// callback or the timer calls it again with alreadyLoad true, which falls through to
    	// launchActivity. Ads are only tried when pubOption is YES, pubProvider is admob and an
    	// admobId is set.
    	Configuration config = Configuration.getInstance(this);
    	if (config.properties.get("pubOption").equals("YES") && config.properties.get("pubProvider").equals("admob")) {
    		if (!alreadyLoad) {
    			if (config.properties.get("admobId") != null) {
    				interstitial = new InterstitialAd(SplashScreenActivity.this, (String) config.properties.get("admobId"));
            		interstitial.setAdListener(SplashScreenActivity.this);
            		AdRequest adRequest = new AdRequest();
            		interstitial.loadAd(adRequest);
    			} else {
    				launchActivity();
    			}
    		} else {
    			launchActivity();
    		}
    	} else {
    		launchActivity();
    	}
    }
    
    @UiThread
    protected void launchActivity() {
    	Configuration config = Configuration.getInstance(this);
    	// Opens the first tab from the stored configuration and finishes the splash so that back
    	// does not return to it.
    	MenuItem onglet = config.getFirstOnglet();
    	Intent intent = BaseActivity.intentOnglet(this, onglet);
		startActivity(intent);
		finish();
    }
    
    @AfterViews
    protected void init() {
        final Message msg = new Message();
        msg.what = STOPSPLASH;
        infos = null;
        alreadyLoad = false;
        AssetManager assets = this.getAssets();
        String line;
        String content = "";
        try {
			InputStream is = assets.open("application.plist");
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			while ((line = reader.readLine()) != null) {
				content += line;
			}
			is.close();
			final Map<String,Object> plist = Plist.fromXml(content);
			idapplications = (String) plist.get("idapplications");
			SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	        Integer dateDerniereMajStored = settings.getInt("date_derniere_maj", 0); // Recuperation de la date de derniere MAJ
	        int id_flux = 0; // Initialisation de l'id flux courant
	        SharedPreferences flux_settings = getSharedPreferences("flux_info", Context.MODE_PRIVATE);
	        // Resets the current stream id to 0 on every start.
	        flux_settings.edit().putInt("id_flux", id_flux).commit();
	        // A first launch needs the server, so without a network the user gets a dialog whose
	        // retry button runs init again. Later launches go on offline, where getStatus returns
	        // null and the stored configuration is used.
	        if (dateDerniereMajStored == 0 && ! isNetworkOnline()) {
	        	alertePremierLancement();
	        	return;
	        }
	        checkStatus();
    
        } catch (Exception e) {};
    }
    
    @UiThread
    protected void alerteAppDesactivee() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreenActivity.this);
    	builder.setMessage("Votre application est désactivée.")
    	       .setTitle("Application désactivée!");
    	builder.setPositiveButton("Rééssayer", new DialogInterface.OnClickListener() {
    	           public void onClick(DialogInterface dialog, int which) {
    	               checkStatus();
    	           }
    	       });
    	// Create and show the AlertDialog
    	builder.show();
    }
    
    @UiThread
    protected void alertePremierLancement() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreenActivity.this);
    	builder.setMessage("Vous devez absolument être connecté à internet pour le premier lancement de cette application. Activez votre connexion puis cliquez sur rééssayer.")
    	       .setTitle("Premier lancement!");
    	builder.setPositiveButton("Rééssayer", new DialogInterface.OnClickListener() {
    	           public void onClick(DialogInterface dialog, int which) {
    	               init();
    	           }
    	       });
    	// Create and show the AlertDialog
    	builder.show();
    }
    
    @Background
    protected void checkStatus() {
    	infos = Webservices.getStatus(idapplications);
    	// A null response (network error, timeout or bad JSON) skips the update check and launches
    	// with whatever configuration is stored.
    	if (infos != null && infos.get("status").equals("desactivee")) {
    		alerteAppDesactivee();
    	}
    	else if (infos != null) {
    		Integer dateDerniereMaj = Integer.parseInt(infos.get("dateDerniereMaj"));
    		SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        	Integer dateDerniereMajStored = settings.getInt("date_derniere_maj", 0);
        	if (dateDerniereMaj != null && dateDerniereMaj > 0) {
        		// Example: server date 20 with stored 15 downloads with first false; stored 0
        		// downloads with first true; server 15 with stored 20 launches directly. A server
        		// date of 0 or below also launches directly.
        		if (dateDerniereMajStored != 0 && dateDerniereMaj <= dateDerniereMajStored) {
        			launchApplication();
        		}
        		else {
        			telechargerApplication(dateDerniereMajStored == 0);
        		}
        	}
        	else {
        		launchApplication();
        	}
    	}
    	else {
    		launchApplication();
    	}
    }
    
    /**
     * Runs on the background thread of checkStatus. If the first download cannot be stored, the
     * first-launch dialog appears instead of the tab; otherwise the stored date only moves forward
     * when storing succeeds, so a failed update is tried again on the next start.
     */
    protected void telechargerApplication(boolean first) {
    	String plist = Webservices.getPlist(idapplications);
    	Configuration config = Configuration.getInstance(this);
    	if (! config.storePlist(plist) && first) {
    		alertePremierLancement();
    	}
    	else {
    		if (config.storePlist(plist)) {
	    		Integer dateDerniereMaj = Integer.parseInt(infos.get("dateDerniereMaj"));
	    		SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		        SharedPreferences.Editor editor = settings.edit();
		        editor.putInt("date_derniere_maj", dateDerniereMaj);
		        editor.commit();
	    	}
	    	launchApplication();
    	}
    }

	/**
	 * True when the mobile or wifi network reports CONNECTED; an exception from the connectivity
	 * service counts as offline.
	 */
	public boolean isNetworkOnline() {
	    boolean status=false;
	    try{
	        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	        if (netInfo != null && netInfo.getState()==NetworkInfo.State.CONNECTED) {
	            status= true;
	        }else {
	            netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	            if(netInfo!=null && netInfo.getState()==NetworkInfo.State.CONNECTED)
	                status= true;
	        }
	    }catch(Exception e){
	        return false;
	    }
	    return status;

	}

	@Override
	public void onDismissScreen(Ad ad) {
		// Each of the three ad exits checks and sets alreadyLoad, so only the first one opens the
		// tab.
		if (!alreadyLoad) {
			alreadyLoad = true;
			launchApplication();
		}
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
		if (!alreadyLoad) {
			alreadyLoad = true;
			launchApplication();
		}
	}

	@Override
	public void onLeaveApplication(Ad ad) {
		
	}

	@Override
	public void onPresentScreen(Ad ad) {
		
	}

	@Override
	public void onReceiveAd(Ad ad) {
		
		if (ad == interstitial) {
	          interstitial.show();
	          // After 4000 ms the tab opens even if the user has not closed the ad.
	          mHandler.postDelayed(mLaunchApplicationTask, 4000);
	    }
		
	}
	
	
	private Runnable mLaunchApplicationTask = new Runnable() {
		public void run() {
			if (!alreadyLoad) {
				alreadyLoad = true;
				launchApplication();
			}
		}
	};
}
