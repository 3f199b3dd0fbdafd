/*
 * Shows an information screen. Once the views are bound, the web view gets a transparent
 * background and loads an HTML page bundled in the app's assets. The button opens an external web
 * address in whichever app handles ACTION_VIEW, and the inherited share hook is overridden to do
 * nothing.
 */
package com.zenrano.backstageradio;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.WebView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

@EActivity(R.layout.informations_zenrano)
public class ZenraNoInformations extends BaseActivity {
	
	@ViewById protected WebView webview;
	
	@AfterViews
	@Override
	protected void init() {
				
		webview.setBackgroundColor(Color.TRANSPARENT);		 		
		webview.loadUrl("file:///android_asset/zenraNoInformations.html");
					
	}
	
	@Override
	protected void shareOnFacebook() {}
	
	@Click
	protected void button() {		 
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.streaming-host.example"));
		startActivity(i);
	}
}
