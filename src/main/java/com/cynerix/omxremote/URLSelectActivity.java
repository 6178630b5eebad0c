/*
 * Receives a VIEW intent or shared text, finds the first web URL with Patterns.WEB_URL, and opens
 * PlayUrlDialog with that URL plus the text in front of it, at most 64 characters. When no URL can
 * be found it finishes without showing anything.
 */
package com.cynerix.omxremote;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;

import com.cynerix.omxremote.dialogs.PlayUrlDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Activity triggered when a URL is passed into the application. It finds the URL
 * in the passed text and shows a dialog for playing it.
 *
 */
public class URLSelectActivity extends android.support.v4.app.FragmentActivity {


	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	    Intent intent = getIntent();
	    String action = intent.getAction();
	    String intentData = null;
	    // VIEW data is preferred, and EXTRA_TEXT is used only when that yields nothing.
	    if (Intent.ACTION_VIEW.equals(action)) {
	    	intentData = intent.getDataString();
	    }
	    if (intentData == null && intent.hasExtra(Intent.EXTRA_TEXT)) {
	    	intentData = intent.getExtras().getString(Intent.EXTRA_TEXT);
	    }
		Pattern urlPattern = Patterns.WEB_URL;
		Matcher m = urlPattern.matcher(intentData != null ? intentData : "");
		if (m.find()) {
			url = m.group();
		}
		// can't derive URL from the intent
		if (url == null) {
			finish();
			return;
		}
		// Example: shared text "Clip: " followed by a URL gives urlStart 6 and prefix "Clip: "; a
		// longer lead-in is cut to its first 64 characters.
		int urlStart = intentData.indexOf(url);
		String initialProvider = intentData.substring(0, urlStart <= 64 ? urlStart : 64);
	    PlayUrlDialog newFragment = PlayUrlDialog.newInstance(initialProvider, url);
	    newFragment.show(getSupportFragmentManager(), "urlSelectDialog");
	}

}
