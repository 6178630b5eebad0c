/*
 * Reacts to the broadcast that ends key generation: a fingerprint carried in the intent is saved
 * in the default preferences, and the activity is finished whether or not one came.
 */
package com.cynerix.omxremote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

/**
 * Stores the fingerprint of a generated key and closes KeyGenActivity
 */
class KeyGenFinishedReceiver extends BroadcastReceiver {
	final KeyGenActivity activity;

	KeyGenFinishedReceiver(KeyGenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String fingerPrint = intent.getStringExtra(KeyGenService.EXTRA_FINGERPRINT);
		if (fingerPrint != null) {
			// commit stores the value before the activity closes.
			PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("pref_key_fingerprint", fingerPrint).commit();
		}
		activity.finish();
	}
}
