/*
 * Shows a confirmation dialog with three buttons. OK runs onConfirmed, the neutral button also
 * stores false under the preference key given to newInstance, and Cancel only dismisses.
 * onCreateDialog reads back the arguments set in newInstance, so the fragment must be created
 * through it. ConfirmDialogFragment reuses this dialog and overrides onConfirmed to reboot.
 */
package com.cynerix.omxremote.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;

import com.cynerix.omxremote.MainActivity;
import com.cynerix.omxremote.R;

public class WarningDialogFragment extends DialogFragment {
	/**
	 * Creates the dialog with its title, message and "do not warn" preference key as arguments.
	 */
	public static WarningDialogFragment newInstance(int title, int message, String prefWarn) {
		WarningDialogFragment f = new WarningDialogFragment();

		// Supply title, message and preference key as arguments.
		Bundle args = new Bundle();
		args.putInt("title", title);
		args.putInt("message", message);
		args.putString("prefWarn", prefWarn);
		
		f.setArguments(args);

		return f;
	}

	/**
	 * This calls shutdown on the host, which must be a MainActivity or the cast fails; subclasses
	 * override it to change the action.
	 */
	protected void onConfirmed() {
		((MainActivity)getActivity()).shutdown();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int title = getArguments().getInt("title");
		int message = getArguments().getInt("message");
		String prefWarn = getArguments().getString("prefWarn");
		

		// The default shared preferences go to the neutral-button listener, which writes the key
		// passed in as prefWarn.
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		
		return new AlertDialog.Builder(getActivity())
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton(R.string.dialog_ok, new OkClickListener(this))
		.setNeutralButton(R.string.dialog_ok_do_not_warn, new DoNotWarnClickListener(this, prefs, prefWarn))
		.setNegativeButton(R.string.dialog_cancel, new CancelClickListener(this))
		.create();
	}


}
