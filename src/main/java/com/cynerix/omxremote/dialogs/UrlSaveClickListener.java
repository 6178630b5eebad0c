/*
 * Saves a new URL entry from the add-URL dialog's form through MainActivity, then refreshes the
 * host's URL list.
 */
package com.cynerix.omxremote.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import com.cynerix.omxremote.MainActivity;

class UrlSaveClickListener implements DialogInterface.OnClickListener {
	final UrlDialogFragment owner;
	private final EditText nameText;
	private final EditText valueText;
	private final Spinner commandSpinner;


	UrlSaveClickListener(UrlDialogFragment owner, EditText nameText, EditText valueText, Spinner commandSpinner) {
		this.owner = owner;
		this.nameText = nameText;
		this.valueText = valueText;
		this.commandSpinner = commandSpinner;
	}
	

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String name = nameText.getText().toString();
		String value = valueText.getText().toString();
		// Both fields must be non-empty; otherwise nothing is saved and the dialog simply closes.
		if (name.length() > 0 && value.length() > 0) {
			// getSelectedItem returns null when the spinner has no items, so command can be null
			// here.
			String command = (String)commandSpinner.getSelectedItem();
			MainActivity.addUrl(owner.getActivity(), name, value, command);
			((MainActivity)owner.getActivity()).refreshUrlList();
		}
	}
}
