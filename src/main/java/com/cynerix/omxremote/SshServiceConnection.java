package com.cynerix.omxremote;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

/**
 * Stores the bound SshService and sets the UI from its current state. That way a state reached
 * before binding still shows.
 */
class SshServiceConnection implements ServiceConnection {

	final MainActivity activity;
	
	SshServiceConnection(final MainActivity a) {
		this.activity = a;
	}
	
	@Override
	public void onServiceConnected(ComponentName cName, IBinder binder) {
		// got a reference to the service, store it
		activity.sshService = ((SshServiceBinder)binder).getService();
		// get the connection text field
		TextView connectText = (TextView) activity.findViewById(R.id.text_connect);
		// get service status
		activity.connectionState = activity.sshService.getState();
		// The indicator is hidden first, and only CONNECTING and RECONNECTING show it again.
		activity.directoryIndicator.setVisibility(View.GONE);
		// update connection text and directory listing
		if(activity.connectionState == null) {
			// leave everything alone
		}
		else {
			switch(activity.connectionState) {
			// update UI based upon the current connection state
				case CONNECTING:
					connectText.setText(activity.getString(R.string.ssh_status_connecting));
					activity.directoryIndicator.setVisibility(View.VISIBLE);
					break;
				// Unlike the status receiver, RECONNECTING and DISCONNECTED here leave the file
				// list and URL list untouched.
				case RECONNECTING:
					connectText.setText(activity.getString(R.string.ssh_status_reconnecting));
					activity.directoryIndicator.setVisibility(View.VISIBLE);
					break;
				case CONNECTED:
					connectText.setText(activity.getString(R.string.ssh_status_connected));
					// load current directory if we have one
    				if(activity.currentDir == null) {
    					activity.currentDir = activity.getRootDir();
    				}
    				activity.loadDirectory(activity.currentDir);
    				// play pending URL if we have one
    				if(activity.pendingUrl != null && activity.pendingUrl.length() > 0) {
    					activity.playPendingUrl();
    				}
    				// attempt to play pending file if we have one
    				if(activity.pendingUri != null) {
    					activity.playPendingUri();
    				}
					break;
				case ERROR:
					// Only the state is known here, so this text has no host, port or user.
					connectText.setText("Unable to connect");
					break;
				case DISCONNECTED:
					connectText.setText(activity.getString(R.string.ssh_status_disconnected));
					break;
			}
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName cName) {
		// After this, any code that reads sshService gets null.
		activity.sshService = null;
	}
}
