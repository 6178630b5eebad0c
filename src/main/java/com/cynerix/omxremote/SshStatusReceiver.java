/*
 * Updates the main screen from broadcasts whose action is SshService. The status extra becomes the
 * activity's connectionState, the status line text is set, and the progress indicator and lists
 * are shown or cleared. On CONNECTED it loads the current directory, defaulting to the root, then
 * plays any pending URL and pending file. ERROR reads an errortype extra and appends the host,
 * port or user to the message. The options menu is invalidated after every broadcast, whether or
 * not its action matched.
 */
package com.cynerix.omxremote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

class SshStatusReceiver extends BroadcastReceiver {

	final MainActivity activity;
	
	SshStatusReceiver(final MainActivity a) {
		this.activity = a;
	}
	
	/**
	 * Handler for direct notifications from SshService about connection status.
	 */	
	@Override
    public void onReceive(Context context, Intent intent) {

		// this should be an update from our SSH service
    	if("SshService".equals(intent.getAction())) {
    		// get status code
    		activity.connectionState = (ConnectionState)intent.getExtras().get("status");
    		// get the status text field
    		TextView connectText = (TextView)activity.findViewById(R.id.text_connect);
    		// The indicator is hidden first, so only the CONNECTING and RECONNECTING cases turn it
    		// back on.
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
	    			case RECONNECTING:
	    				connectText.setText(activity.getString(R.string.ssh_status_reconnecting));
	    				activity.directoryIndicator.setVisibility(View.VISIBLE);
	    				// A reconnect clears the file entries and hides the directory message and
	    				// the URL list.
	    				activity.fileAdapter.clear();
	    				activity.directoryText.setVisibility(View.GONE);
	    				activity.urlListView.setVisibility(View.GONE);
	    				break;
	    			case CONNECTED:
	    				connectText.setText(activity.getString(R.string.ssh_status_connected));
	    				// load current directory if we have one
	    				if(activity.currentDir == null) {
	    					activity.currentDir = activity.getRootDir();
	    				}
	    				// Pending URL and file playback happens only in this state, after the
	    				// directory load has been started.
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
	    				final SshErrorType errorCode = (SshErrorType)intent.getExtras().get("errortype");
    					// Error types not listed here fall through to the generic unknown-error
    					// text.
    					switch (errorCode) {
    						case UNKNOWN_HOST:
    							connectText.setText(activity.getString(R.string.ssh_error_unknown_host) + intent.getExtras().get("host"));
    							break;
    						case TIMEOUT:
    							connectText.setText(activity.getString(R.string.ssh_error_timeout) + intent.getExtras().get("host") + ":" + intent.getExtras().get("port"));
    							break;
    						case UNABLE_TO_CONNECT:
    							connectText.setText(activity.getString(R.string.ssh_error_unable_to_connect) + intent.getExtras().get("host") + ":" + intent.getExtras().get("port"));
    							break;
    						case AUTH_FAIL:
    							connectText.setText(activity.getString(R.string.ssh_error_unable_to_auth) + intent.getExtras().get("user"));
    							break;
    						default:
    							connectText.setText(activity.getString(R.string.ssh_error_unknown));
    							break;
    					}
	    				break;
	    			case DISCONNECTED:
	    				// This clears the same views as RECONNECTING, but the progress indicator
	    				// stays hidden.
	    				activity.fileAdapter.clear();
	    				connectText.setText(activity.getString(R.string.ssh_status_disconnected));
	    				activity.directoryText.setVisibility(View.GONE);
	    				activity.urlListView.setVisibility(View.GONE);
	    				break;
    			}
    		}
    	}
    	// This runs for every action, so the menu reflects the latest connectionState.
    	activity.supportInvalidateOptionsMenu();
	}
}
