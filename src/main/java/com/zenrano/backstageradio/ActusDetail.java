/*
 * Shows one article in a WebView and lets the user share it. If the content extra is non-empty,
 * init renders a locally built HTML page from the title, date, description and content extras.
 * Otherwise it loads the link URL with JavaScript enabled under a progress dialog, which the
 * WebViewClient cancels when the page finishes or fails. The share button opens a three-choice
 * dialog, and all three handlers use shareMessage, which init builds from the title and the
 * configured radio name. init must therefore have run before any share.
 */
package com.zenrano.backstageradio;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.List;

@EActivity(R.layout.actus_detail)
public class ActusDetail extends BaseOtherActivity {

	@Extra
	protected String titre;
	@Extra
	protected String description;
	@Extra
	protected String date;
	@Extra
	protected String content;
	@Extra
	protected String link;
	@Extra
	protected String headerColor;
	@Extra
	protected String headerTextColor;
	@Extra
	protected String partage;
	@Extra
	protected String rssContenu;
	
	private ProgressDialog dialog;
	private String nomradio;
	private String shareMessage;
	
	@ViewById(R.id.description)
	protected WebView webview;

	@Override
	protected void init() {
		super.initHeader(this.headerColor, this.headerTextColor, this.titre, true);
		
		super.addShareButton();
		
		ImageButton shareBtn = (ImageButton) findViewById(R.id.btn_share);
		shareBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	partage();
            }
        });
		
		Configuration config = Configuration.getInstance(this);
		nomradio = (String) config.properties.get("NomRadio");
		
		shareMessage = "J'ai lu l'article " + titre + " sur l'application Android de " + nomradio;
		
		webview.setBackgroundColor(Color.TRANSPARENT);
		
		// Non-empty content takes priority over the link; when content is present the link is used
		// only for sharing.
		if(content != null && content.length() > 0) {
			webview.loadDataWithBaseURL(null, this.getHtmlPresentationForItem(), "text/html", "UTF-8", null);
		}
		else {
			dialog = ProgressDialog.show(this, "", "Chargement de la page...", true);
			dialog.setCancelable(true);
			dialog.show();
	
			// Wide viewport plus overview mode fits full web pages to the screen width, and the
			// zoom controls let the user enlarge them.
			webview.getSettings().setJavaScriptEnabled(true);
			webview.getSettings().setLoadWithOverviewMode(true);
			webview.getSettings().setUseWideViewPort(true);
			webview.getSettings().setBuiltInZoomControls(true);
			
			webview.setWebViewClient(new WebViewClient() {
				public void onPageFinished(WebView view, String url) {
					ActusDetail.this.dialog.cancel();
				}
	
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					ActusDetail.this.dialog.cancel();
				}
			});
			webview.loadUrl(link);
		}
	}
	
	/**
	 * Called only when content is non-empty, so the content paragraph never shows "null". The
	 * title is HTML-escaped, with "Actualités" as the fallback. Date, description and content are
	 * inserted as HTML as given, and an empty date or description is left out.
	 */
	private String getHtmlPresentationForItem() {
		String titre_html = "<p style=\"font-size : 1.6em; font-weight: bold; color:rgb(0,36,88);\">" + ((this.titre != null) ? TextUtils.htmlEncode(this.titre) : "Actualités") + "</p>";
		String date = "";
		if(this.date != null && this.date.length() > 0) {
			date = "<p style='color:rgb(51,51,51); font-size : 0.8em; font-family:helvetica;'>Publié le : " + this.date + "</p>";
		}
		String description = "";
		if(this.description != null && this.description.length() > 0) {
			description = "<p style='color:rgb(51,51,51); font-size : 1em; font-weight: bold; font-family:helvetica;'>" + this.description + "</p>";
		}
		String content_html = "<p>" + this.content + "</p>";

		return "<html><body p style='color:rgb(51,51,51); font-size : 0.9em; font-family:helvetica;' face=\"Helvetica\" size=\"2\"><div style=\"width:95%; padding: 0 15px 0 5px; \">" + titre_html + " " + date + " " + description + " " + content_html +"</div></body></html>";
	}
	
	/**
	 * Posts the radio name, the title as an optional caption, shareMessage, and the link only when
	 * URLUtil accepts it, through the inherited shareBundleOnFacebook.
	 */
	@Override
	protected void shareOnFacebook() {
		Configuration config = Configuration.getInstance(this);
		String nomRadio = (String) config.properties.get("NomRadio");
		
		Bundle params = new Bundle();
		params.putString("name", nomRadio);
		if(this.titre != null && this.titre.length() > 0) {
			params.putString("caption", this.titre);
		}
		
		params.putString("description", shareMessage);
		if(this.link != null && URLUtil.isValidUrl(this.link)) {
			params.putString("link", this.link);
		}
		
		this.shareBundleOnFacebook(params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		
		
	}
	
	/**
	 * Checks the candidate packages in array order, so an earlier entry wins even if a later one
	 * comes first in the query results. Prefix matching also accepts packages whose names extend
	 * these. Returns null if none is installed.
	 */
	private Intent findTwitterClient() {
		final String[] twitterApps = {
	        "com.twitter.android",
	        "com.twidroid",
	        "com.handmark.tweetcaster",
	        "com.thedeck.android" };
	    Intent tweetIntent = new Intent();
	    tweetIntent.setType("text/plain");
	    final PackageManager packageManager = getPackageManager();
	    List<ResolveInfo> list = packageManager.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);

	    for (int i = 0; i < twitterApps.length; i++) {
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
	 * Choice indices follow the items array, so reordering the labels requires reordering the
	 * switch cases.
	 */
	private void partage() {
	    final CharSequence[] items = {"Facebook", "Twitter", "Email"};

	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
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
	
	private void shareOnMail() {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("text/html");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Sur l'application Android de " + nomradio+ " : " + titre);
		// The body is HTML turned into styled text by Html.fromHtml, with the link used as both
		// the href and the visible text.
		emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<p>Bonjour,</p>"+"<p>"+shareMessage+"</p>"+"<p>Je pense que cet article va t'intéresser - <a href=\""+link+"\">"+link+"</a></p>"));
		startActivity(Intent.createChooser(emailIntent, "Envoyer l'email avec..."));
	}
	
	private void shareOnTwitter() {
		Intent sharingIntent = this.findTwitterClient();
		
		// With no matching client installed, choosing this option does nothing.
		if(sharingIntent != null) {
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
		
			startActivity(sharingIntent);
		}
	}

}
