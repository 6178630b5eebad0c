/*
 * Button handler for the key-generation dialog that finishes the activity hosting the dialog when
 * pressed.
 */
package com.cynerix.omxremote.dialogs;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
	final KeyGenerationDialog owner;


	FinishClickListener(KeyGenerationDialog owner) {
		this.owner = owner;
	}
	

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.getActivity().finish();
	}

}
