/*
 * Negative-button handler for warning dialogs that takes no action, so pressing it only dismisses
 * the dialog.
 */
package com.cynerix.omxremote.dialogs;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final WarningDialogFragment owner;

	CancelClickListener(WarningDialogFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// do nothing
	}
}
