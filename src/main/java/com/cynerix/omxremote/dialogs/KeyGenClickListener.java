/*
 * Button handler for the key-generation dialog: it reads the typed passphrase and starts
 * KeyGenService with it as an intent extra.
 */
package com.cynerix.omxremote.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.cynerix.omxremote.KeyGenService;

class KeyGenClickListener implements DialogInterface.OnClickListener {
	final KeyGenerationDialog owner;
	private final EditText editText;


	KeyGenClickListener(KeyGenerationDialog owner, EditText editText) {
		this.owner = owner;
		this.editText = editText;
	}
	

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The field is read at click time, so this captures whatever the user typed before
		// pressing.
		String passph = editText.getText().toString();
		owner.getActivity().startService(new Intent(owner.getActivity(), KeyGenService.class)
				.putExtra(KeyGenService.EXTRA_PASSPHRASE, passph));
	}

}
