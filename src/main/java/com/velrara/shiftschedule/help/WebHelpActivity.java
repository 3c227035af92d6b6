/*
 * Shows a help page in a WebView, starting from the intent's URI or, after recreation, from the
 * last URL saved in the bundle. Links on the same authority stay in the view and become the
 * current URL, which is also the window title and what reload loads again. Any other link goes to
 * an external viewer. The theme follows the light_theme preference.
 */
package com.velrara.shiftschedule.help;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velrara.shiftschedule.BaseFragmentActivity;
import com.velrara.shiftschedule.R;

public class WebHelpActivity extends BaseFragmentActivity {
	private WebView wv;
	private String actualUrl;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Uri data = getIntent().getData();
		setContentView(R.layout.walkthorough);	
		wv = (WebView)findViewById(R.id.webView1);
		wv.setWebViewClient(new WebViewClient() {
		    @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The match is a substring test on the whole URL, so an outside link that merely
                // contains the authority text also stays in the view.
                if (url.contains(data.getAuthority())) {
                	actualUrl = url;
                	load();
                    return true;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                // Returning true in both branches stops the WebView from loading the URL itself.
                return true;
            }
		});
		wv.getSettings().setLoadWithOverviewMode(true);
		wv.getSettings().setUseWideViewPort(true);
		enableJavaScript();
		actualUrl = data.toString();
		// A saved URL takes precedence over the intent data, so a recreated activity reopens the
		// page reached by navigation.
		if(savedInstanceState != null) {
			actualUrl = savedInstanceState.getString("url");
		}
		load();
	}
	

	@SuppressLint("SetJavaScriptEnabled")
	protected void enableJavaScript() {
		wv.getSettings().setJavaScriptEnabled(true);
	}

	private void load() {
		wv.loadUrl(actualUrl);
		setTitle(actualUrl);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.webview, menu);
		// The dark refresh icon is used for the light theme and the normal one otherwise.
		int iconId = isLight() ? R.drawable.ic_menu_refresh_dark : R.drawable.ic_menu_refresh;
		menu.findItem(R.id.reload).setIcon(iconId);
		return true; 
	}

	private boolean isLight() {
		return getThemeId() == R.style.Theme_AppCompat_Light;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.reload:
			load();
			return true;
		}

		// Returning false lets other handlers process menu items that are not handled here.
		return false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("url", actualUrl);
	}


	@Override
	protected void setActivityTheme() {
		boolean light = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("light_theme", false);
		if(light) {
			setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
		}
		else {
			setTheme(R.style.Theme_AppCompat_NoActionBar);
		}
	}
}
