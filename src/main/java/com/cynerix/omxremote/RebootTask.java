package com.cynerix.omxremote;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

/**
 * Background task that runs the reboot command and reports the result.
 */
class RebootTask extends KillAllTask {
	

	/**
	 * Runs the command exactly as KillAllTask does. Only the handling of the result differs.
	 */
	RebootTask(final MainActivity a) {
		super(a);
	}
	
	@Override
    protected void showKillResult(Boolean success) {
		if(!success) {
			Toast.makeText(this.activity, this.activity.getString(R.string.main_error_reboot), Toast.LENGTH_SHORT).show();
		}
		else {
			// broadcast a local shutdown notice
	    	LocalBroadcastManager.getInstance(this.activity).sendBroadcast(new Intent("MainActivity.SHUTDOWN"));
			// On success the shutdown notice goes out before the reboot toast. On failure no
			// notice is sent.
			Toast.makeText(this.activity, this.activity.getString(R.string.main_info_reboot), Toast.LENGTH_SHORT).show();
		}
	}
}
