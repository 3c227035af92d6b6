package com.velrara.shiftschedule;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.SherlockActivity;

public class HelpActivity extends SherlockActivity {

	private static final String PATH_SUFFIX = "path_suffix";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Default language path, used when the intent has no path_suffix extra.
		String path_suffix ="ru";

		if (PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("light_theme", false)) {
			setTheme(R.style.Theme_Sherlock_Light);
		} else {
			setTheme(R.style.Theme_Sherlock);
		}
		
		super.onCreate(savedInstanceState);
		
		Intent i = getIntent();
		
		if (i.hasExtra(PATH_SUFFIX)) {
			path_suffix = i.getStringExtra(PATH_SUFFIX);
		}
	
		String url = "http://draderio.example/walkthrough/" + path_suffix + "/"; 
		
		setContentView(R.layout.walkthorough);
		
		WebView wv = (WebView)findViewById(R.id.webView1);
		
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean ret = false;
				// Returning true stops the WebView from loading the link itself; https and other
				// schemes return false and load in place.
				if (url != null && url.startsWith("http://")) {
					view.getContext().startActivity(
							new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					ret = true;
				}
				return ret;
			}
		});
		
		wv.loadUrl(url);
	}
}
