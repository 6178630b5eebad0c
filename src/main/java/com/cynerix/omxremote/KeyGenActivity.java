/*
 * Hosts the key generation dialog and registers a local receiver for KeyGenService's finished
 * broadcast. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.cynerix.omxremote;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.cynerix.omxremote.dialogs.KeyGenerationDialog;

public class KeyGenActivity extends android.support.v4.app.FragmentActivity {
	private BroadcastReceiver receiver = new KeyGenFinishedReceiver(this);

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_key_gen);

		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(KeyGenService.ACTION_KEY_GEN_FINISHED));

		// Shown only on a fresh start; after recreation the fragment manager restores the existing
		// dialog, and showing it again would stack a second copy.
		if (savedInstanceState == null) {
			new KeyGenerationDialog().show(getSupportFragmentManager(), "keyGenDialog");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}
}
