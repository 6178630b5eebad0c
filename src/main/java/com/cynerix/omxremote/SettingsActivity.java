/*
 * Settings screen for newer platforms that hosts SettingsFragment. The key-export entry is enabled
 * only when a fingerprint is stored, and the fingerprint is then shown as its summary.
 * FingerprintSettingsListener is registered so later preference changes can re-run that check
 * against the same fragment.
 */
package com.cynerix.omxremote;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SettingsActivity extends Activity {

		private SharedPreferences.OnSharedPreferenceChangeListener prefListener;

		/**
		 * An absent or empty "pref_key_fingerprint" disables the entry; in that case the summary
		 * is left as it was.
		 */
		final void updateExportPreference(SettingsFragment instance) {
				Preference pref = instance.findPreference("pref_pub_key_export");
				if (pref != null) {
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
						String fingerprint = prefs.getString("pref_key_fingerprint","");
						if (!fingerprint.equals("")) {
								pref.setEnabled(true);
								pref.setSummary(fingerprint);
						} else {
								pref.setEnabled(false);
						}
				}
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				// Runs only on first creation; after recreation the fragment manager restores the
				// fragment and no listener is registered here.
				if (savedInstanceState == null) {
						SettingsFragment instance = new SettingsFragment();
						getFragmentManager().beginTransaction()
						.replace(android.R.id.content, instance)
						.commit();
						// Forces the replace to run now, so the fragment is attached before its
						// preference is looked up below.
						getFragmentManager().executePendingTransactions();
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
						prefListener = new FingerprintSettingsListener(this,instance);
						prefs.registerOnSharedPreferenceChangeListener(prefListener);
						updateExportPreference(instance);
				}
		}
}
