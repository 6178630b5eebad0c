/*
 * Shows the first-run preference screen, with a Connect button added as a footer below the
 * preferences. It keeps the key fingerprint entry enabled, with the fingerprint as its summary,
 * only while one is stored. A listener object is registered on the shared preferences in onCreate
 * and removed in onDestroy. checkPassphraseAndConnect either prompts for the private key
 * passphrase in a dialog whose listeners take over, or sends MainActivity.CONNECT as a local
 * broadcast and closes the screen.
 */
package com.cynerix.omxremote;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;

public class InitialSettingsActivity extends PreferenceActivity {
	private SharedPreferences.OnSharedPreferenceChangeListener changeListener;

	/**
	 * Check if we require a passphrase for our private key and request that if
	 * we do. Otherwise, broadcast a connect request and finish.
	 */
	final void checkPassphraseAndConnect() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// KeyGenService sets this flag to true when it writes a key with a non-empty passphrase;
		// it reads as false when no key has been generated.
		if (prefs.getBoolean("pref_key_uses_passphrase", false)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.dialog_key_gen_title));
			builder.setMessage(getString(R.string.dialog_enter_pasphrase_message));

			final EditText et = new EditText(this);
			// The input is masked as a password, and the same EditText is passed to the confirm
			// listener together with this activity.
			et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			builder.setView(et);

			DialogInterface.OnClickListener dialogClickListener = new PassphraseDialogConfirmListener(this, et);
			builder.setPositiveButton(getString(R.string.dialog_ok), dialogClickListener);
			builder.setNegativeButton(getString(R.string.dialog_cancel), new InitialSettingsCancelListener(this));

			builder.show();
		} else {
			// The broadcast stays within this app, and finish closes the settings screen right
			// after it is sent.
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("MainActivity.CONNECT"));
			finish();
		}
	}

	/**
	 * Finds the public key authentication group, then the export entry inside it, by matching
	 * displayed titles rather than keys. The preference XML must therefore use these same string
	 * resources as titles.
	 */
	final void updateFingerprintPreference() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		PreferenceScreen ps = getPreferenceScreen();
		if (ps == null) {
			return;
		}

		int count = ps.getPreferenceCount();
		for (int i = 0; i < count; i++) {
			Preference pref = ps.getPreference(i);
			if (!getString(R.string.pref_group_pub_key_auth).equals(pref.getTitle())) {
				// Not the public key authentication group
				continue;
			}

			// The cast assumes the matched group is a PreferenceScreen; any other Preference type
			// with that title would throw ClassCastException.
			PreferenceScreen pScreen = (PreferenceScreen) pref;
			int keyCount = pScreen.getPreferenceCount();
			for (int j = 0; j < keyCount; j++) {
				Preference fingerPrintPref = pScreen.getPreference(j);
				if (!getString(R.string.pref_pub_key_export).equals(fingerPrintPref.getTitle())) {
					// Not the fingerprint preference
					continue;
				}
				String fingerPrint = prefs.getString("pref_key_fingerprint", "");
				// An empty stored fingerprint, which is also the default when none is stored,
				// disables the entry; otherwise the fingerprint becomes its summary.
				if (!fingerPrint.equals("")) {
					fingerPrintPref.setEnabled(true);
					fingerPrintPref.setSummary(fingerPrint);
				} else {
					fingerPrintPref.setEnabled(false);
				}
			}
		}

	}
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.initial_preferences);

		Button b = new Button(this);
		b.setText(getString(R.string.pref_button_connect));

		b.setOnClickListener(new InitialSettingsButtonListener(this));

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		changeListener = new InitialSettingsFingerprintListener(this);
		prefs.registerOnSharedPreferenceChangeListener(changeListener);
		// Called once directly so the entry is correct on first display, before any preference
		// change is reported.
		updateFingerprintPreference();

		getListView().addFooterView(b);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.unregisterOnSharedPreferenceChangeListener(changeListener);
	}

}
