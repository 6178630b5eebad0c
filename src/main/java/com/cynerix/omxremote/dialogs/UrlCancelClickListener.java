/*
 * Negative-button handler for the add-URL dialog that takes no action, so pressing it only
 * dismisses the dialog.
 */
package com.cynerix.omxremote.dialogs;

import android.content.DialogInterface;

class UrlCancelClickListener implements DialogInterface.OnClickListener {
	final UrlDialogFragment owner;

	UrlCancelClickListener(UrlDialogFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// do nothing
	}
}
