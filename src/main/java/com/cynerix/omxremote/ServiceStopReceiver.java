/*
 * Reacts to the MainActivity.CONNECT and MainActivity.DISCONNECT broadcasts by sending STOP to
 * OMXService, so current playback ends either way. Any other action is ignored.
 */
package com.cynerix.omxremote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stops media playback when MainActivity connects or disconnects
 *
 */
class ServiceStopReceiver extends BroadcastReceiver {
	final OMXService service;
	ServiceStopReceiver(OMXService service) {
		this.service = service;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// If the action is null, the constant-first equals calls fail to match, so nothing
		// happens.
		String action = intent.getAction();
		
		if("MainActivity.DISCONNECT".equals(action)) {
			// stop current movie playing on disconnect
			service.sendKey(PlayerCommand.STOP);
		}
		else if("MainActivity.CONNECT".equals(action)) {
			// stop current movie playing on re-connect
			service.sendKey(PlayerCommand.STOP);
		}
	}
}
