/*
 * Click handler that lets the user enter a URL by showing a dialog fragment.
 */
package com.cynerix.omxremote;

import android.view.View;

import com.cynerix.omxremote.dialogs.UrlDialogFragment;

class AddUrlClickListener implements android.view.View.OnClickListener {

	final MainActivity activity;
	
	AddUrlClickListener(final MainActivity a) {
		this.activity = a;
	}
	@Override
	public void onClick(View ignore) {
		// add URL, we show a dialog to give one
		UrlDialogFragment newFragment = new UrlDialogFragment();
	    // The tag names this dialog inside the activity's fragment manager.
	    newFragment.show(activity.getSupportFragmentManager(), "urlAddDialog");
	}
}
