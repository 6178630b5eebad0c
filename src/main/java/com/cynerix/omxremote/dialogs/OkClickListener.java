/*
 * Positive-button handler for warning dialogs that runs the owner's confirm action without
 * changing any preference.
 */
package com.cynerix.omxremote.dialogs;

import android.content.DialogInterface;

class OkClickListener implements DialogInterface.OnClickListener {
	final WarningDialogFragment owner;

	OkClickListener(WarningDialogFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.onConfirmed();
	}
}
