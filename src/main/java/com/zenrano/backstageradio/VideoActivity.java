/*
 * Plays the URL passed as the idyoutube extra in a WebView with JavaScript and plugins on, showing
 * a cancellable loading dialog until the page finishes or fails. When the page asks for a
 * fullscreen custom view, the chrome client hides the normal content and shows that view in
 * mCustomViewContainer, swapping back when it is hidden or the activity stops. The back key and
 * the bouton_close view both finish the activity.
 */
package com.zenrano.backstageradio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.ViewById;

@EActivity(R.layout.video)
public class VideoActivity extends Activity{
	/**
	 * Non-null only while a fullscreen view from the page is displayed; it blocks showing a second
	 * one.
	 */
	private View mCustomView;
	@Extra
	protected String idyoutube;
	@ViewById
	protected WebView mWebView;
	@ViewById
	protected LinearLayout mContentView;
	@ViewById
	protected FrameLayout mCustomViewContainer;
	private CustomViewCallback mCustomViewCallback;
	private WebChromeClient mWebChromeClient;
	/**
	 * Centres the fullscreen view at its own size inside the container.
	 */
	FrameLayout.LayoutParams COVER_SCREEN_GRAVITY_CENTER = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
	protected ProgressDialog dialog;

    @AfterViews
    protected void init() {
    	dialog = ProgressDialog.show(VideoActivity.this, "",
                "Chargement de la vidéo...", true);
    	dialog.setCancelable(true);
    	dialog.show();
		mWebChromeClient = new WebChromeClient() {
 
			public void onShowCustomView(View view, CustomViewCallback callback) {
				// Only one custom view at a time: a second request is refused by telling its
				// callback it is already hidden.
				if (mCustomView != null) {
					callback.onCustomViewHidden();
					return;
				}
				mCustomViewContainer.addView(view, COVER_SCREEN_GRAVITY_CENTER);
				mCustomView = view;
				mCustomViewCallback = callback;
				mContentView.setVisibility(View.GONE);
				mCustomViewContainer.setVisibility(View.VISIBLE);
				mCustomViewContainer.bringToFront();
			}
	 
			public void onHideCustomView() {
				if (mCustomView != null) {
					try {
						// Pauses the WebView through reflection; failures are ignored so the view
						// is still torn down.
						Class.forName("android.webkit.WebView").getMethod("onPause")
								.invoke(mWebView, (Object[]) null);
					} catch (Exception e) {
					}
					try {
						mCustomView.setVisibility(View.GONE);
						mCustomViewContainer.removeView(mCustomView);
						mCustomView = null;
						mCustomViewContainer.setVisibility(View.GONE);
						// Tells the page the fullscreen view is gone before the normal content is
						// shown again.
						mCustomViewCallback.onCustomViewHidden();
						mContentView.setVisibility(View.VISIBLE);
					} catch (Exception e) {
					}
				}
			}
		};
		
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setPluginState(PluginState.ON);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		mWebView.setWebViewClient(new HelloWebViewClient());
		mWebView.setWebChromeClient(mWebChromeClient);
 
		mWebView.loadUrl(idyoutube);
    }
    
    private class HelloWebViewClient extends WebViewClient {
    	
		@Override
		public boolean shouldOverrideUrlLoading(WebView webview, String url) {
			// Every link loads inside this WebView; returning true keeps the system from handling
			// it elsewhere.
			webview.setWebChromeClient(mWebChromeClient);
			webview.loadUrl(url);
			return true;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			// A finished page and a load error both close the loading dialog, so it closes on
			// either outcome.
			dialog.cancel();
		}
		
		 public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			 dialog.cancel();
		 }

	}
 
	@Override
	protected void onStop() {
		super.onStop();
		try {
			Class.forName("android.webkit.WebView").getMethod("onPause")
					.invoke(mWebView, (Object[]) null);
		} catch (Exception e) {
		}
		// Ends any fullscreen view on stop, so the activity comes back showing its normal content.
		if (mCustomView != null) {
			if (mCustomViewCallback != null)
			mCustomViewCallback.onCustomViewHidden();
			mCustomViewContainer.removeView(mCustomView);
			mCustomViewContainer.setVisibility(View.GONE);
			mContentView.setVisibility(View.VISIBLE);
			mCustomView = null;
		}
	}

	

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
	    //Catch the back button on the keypad.
		
	    // check if the key is BACK_KEY
	    if(keyCode == KeyEvent.KEYCODE_BACK){
		    finish();
		    return true;
	    }
	    return (super.onKeyDown(keyCode, event));
	}
	
	@Click
	protected void bouton_close() {
		finish();
	}
}
