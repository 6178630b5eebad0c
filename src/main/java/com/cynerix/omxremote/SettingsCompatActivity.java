/*
 * PreferenceActivity variant that inflates the preference XML directly and applies the same
 * key-export rule: enabled with the fingerprint as summary when one is stored, disabled otherwise.
 * The export entry is found by walking titles, first the top-level group whose title equals
 * pref_group_pub_key_auth, then its child titled pref_pub_key_export. A listener registered in
 * onCreate and removed in onDestroy lets CompatFingerprintSettingsListener trigger updates.
 */
package com.cynerix.omxremote;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

public class SettingsCompatActivity extends PreferenceActivity {

		private SharedPreferences.OnSharedPreferenceChangeListener prefListener;

		/**
		 * Matching is by displayed title, so the string resources must equal the XML titles
		 * exactly, and the matched group is assumed to be a PreferenceScreen for the cast.
		 */
		final void updateExportPreference() {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
				PreferenceScreen mainScreen = getPreferenceScreen();
				if (mainScreen != null) {
						int count = mainScreen.getPreferenceCount();
						for (int i=0; i<count; i++) {
								Preference pref = mainScreen.getPreference(i);
								if (getString(R.string.pref_group_pub_key_auth).equals(pref.getTitle())) {
										PreferenceScreen pubKeyScreen = (PreferenceScreen) pref;
										int subCount = pubKeyScreen.getPreferenceCount();
										for (int j=0;j<subCount;j++) {
												pref = pubKeyScreen.getPreference(j);
												if (getString(R.string.pref_pub_key_export).equals(pref.getTitle())) {
														String fingerprint = prefs.getString("pref_key_fingerprint","");
														// Empty or missing fingerprint disables the entry
														// and leaves its summary unchanged.
														if (!fingerprint.equals("")) {
																pref.setEnabled(true);
																pref.setSummary(fingerprint);
														} else {
																pref.setEnabled(false);
														}
												}
										}
								}
						}
				}
		}

		@Override
		@SuppressWarnings("deprecation")
		public void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				// Must precede updateExportPreference, since before inflation there is no screen
				// to search.
				addPreferencesFromResource(R.xml.preferences);
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
				prefListener = new CompatFingerprintSettingsListener(this);
				prefs.registerOnSharedPreferenceChangeListener(prefListener);
				updateExportPreference();
		}


		@Override
		public void onDestroy() {
				super.onDestroy();
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
				// Removing the same listener instance stops preference changes from reaching this
				// activity after it is gone.
				prefs.unregisterOnSharedPreferenceChangeListener(prefListener);
		}

}
