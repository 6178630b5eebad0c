/*
 * When no action mode is active, passes the tapped row's text to MainActivity.playAllUrls.
 */
package com.cynerix.omxremote;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class TextItemClickListener implements AdapterView.OnItemClickListener {
	final MainActivity activity;
	TextItemClickListener(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(activity.actionMode==null) {
			// The cast assumes each row view is itself a TextView.
			TextView textView = (TextView) view;
			String url = textView.getText().toString();
			activity.playAllUrls(url);
		}
	}
}
