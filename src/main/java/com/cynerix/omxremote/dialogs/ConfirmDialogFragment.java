package com.cynerix.omxremote.dialogs;

import android.os.Bundle;

import com.cynerix.omxremote.MainActivity;

/**
 * Same dialog as WarningDialogFragment, but confirming reboots instead of shutting down. The host
 * activity must be a MainActivity.
 */
public class ConfirmDialogFragment extends WarningDialogFragment {
	
	/**
	 * Creates the dialog with its title, message and "do not warn" preference key as arguments.
	 */
	public static ConfirmDialogFragment newInstance(int title, int message,String prefWarn) {
		// Must build a ConfirmDialogFragment so that its onConfirmed override is used.
		ConfirmDialogFragment f = new ConfirmDialogFragment();

		// Supply title, message and preference key as arguments.
		Bundle args = new Bundle();
		args.putInt("title", title);
		args.putInt("message", message);
		args.putString("prefWarn", prefWarn);
		
		f.setArguments(args);

		return f;
	}
	
	@Override
	protected void onConfirmed() {
		((MainActivity)getActivity()).reboot();
	}
}
