/*
 * Reloads the current directory listing when a preference that filters the listing changes. This
 * happens only while connected and a directory is known; all other keys are ignored.
 */
package com.cynerix.omxremote;

import android.content.SharedPreferences;

class PreferencesListener implements SharedPreferences.OnSharedPreferenceChangeListener {

	final MainActivity activity;
	
	PreferencesListener(final MainActivity a) {
		this.activity = a;
	}
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		if ("pref_show_hidden".equals(key) ||
			"pref_show_unknown".equals(key) ||
			"pref_file_type_video".equals(key) ||
			"pref_file_type_subtitles".equals(key)) {
			// need to refresh if we change one of the filter options for directory listing
			if(activity.connectionState != null && activity.connectionState == ConnectionState.CONNECTED) {
				// A null currentDir means nothing has been listed yet, so there is nothing to
				// refresh.
				if(activity.currentDir != null) {
					activity.loadDirectory(activity.currentDir);
				}
			}
		}
	}
}
