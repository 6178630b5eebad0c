/*
 * Keeps OMXService's sshService field in step with the binding. It stores the service taken from
 * the binder on connect and clears the field on disconnect, and PlaybackRunnable waits for that
 * field to become non-null.
 */
package com.cynerix.omxremote;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class OMXServiceConnection implements ServiceConnection {
	final OMXService service;
	OMXServiceConnection(OMXService service) {
		this.service = service;
	}
	
	@Override
    public void onServiceConnected(ComponentName className, IBinder binder) {
		// The cast requires the binder to be an SshServiceBinder.
		service.sshService = ((SshServiceBinder) binder).getService();
    }

	@Override
    public void onServiceDisconnected(ComponentName className) {
		service.sshService = null;
    }
}
