/*
 * Tab that renders the string passed as the "html" extra in a WebView, under the configured
 * header.
 */
package com.zenrano.backstageradio;

import android.webkit.WebView;

import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.ViewById;

@EActivity(R.layout.html)
public class HTML extends BaseOtherActivity {

	@Extra
	protected String titre;
	@Extra
	protected int idonglet;
	@Extra
	protected String headerColor;
	@Extra
	protected String headerTextColor;
	@Extra
	protected String html;
	
	@ViewById
	protected WebView webview;

	@Override
	protected void init() 
	{
		super.initHeader(headerColor, headerTextColor, titre, false);
		
		this.currentItem = idonglet;
		
		// The base URL is null, so relative links in the HTML have nothing to resolve against.
		webview.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}

	@Override
	protected void shareOnFacebook() {
		
	}

}
