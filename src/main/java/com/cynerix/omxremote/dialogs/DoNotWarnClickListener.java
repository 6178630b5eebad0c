/*
 * Neutral-button handler for warning dialogs: it stores false under the given preference key, then
 * runs the owner's confirm action.
 */
package com.cynerix.omxremote.dialogs;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class DoNotWarnClickListener implements DialogInterface.OnClickListener {
	final WarningDialogFragment owner;
	private final SharedPreferences preferences;
	private final String prefKey;

	DoNotWarnClickListener(WarningDialogFragment owner, SharedPreferences preferences, String prefKey) {
		this.owner = owner;
		this.preferences = preferences;
		this.prefKey = prefKey;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// commit writes synchronously, so the preference is saved before the confirm action runs.
		preferences.edit().putBoolean(prefKey, false).commit();
		owner.onConfirmed();
	}

}
