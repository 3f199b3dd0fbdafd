/*
 * Tab that opens the page given by the "url" extra in a WebView under the configured header, with
 * JavaScript enabled; Livefeed uses this same screen unchanged.
 */
package com.zenrano.backstageradio;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.ViewById;

@EActivity(R.layout.siteweb)
public class SiteWeb extends BaseOtherActivity {

	@Extra
	protected String titre;
	@Extra
	protected int idonglet;
	@Extra
	protected String headerColor;
	@Extra
	protected String headerTextColor;
	@Extra
	protected String url;
	
	@ViewById
	protected WebView webview;

	@Override
	protected void init() 
	{
		super.initHeader(headerColor, headerTextColor, titre, false);
		
		// Lets the menu highlight this tab.
		this.currentItem = idonglet;
		
		// Les liens du site s'ouvrent dans la WebView et non dans le navigateur
		webview.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient is enough to keep navigation inside the view.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(url);
	}

	@Override
	protected void shareOnFacebook() {
		
	}

}
