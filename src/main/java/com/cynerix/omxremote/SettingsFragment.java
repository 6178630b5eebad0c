/*
 * Fills a preference screen from the preferences XML resource at creation; the target API marks
 * PreferenceFragment's need for Honeycomb or later.
 */
package com.cynerix.omxremote;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * Shows the settings of SettingsActivity
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SettingsFragment extends PreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
