/*
 * Reports the result of a shutdown run by KillAllTask. Failure only shows an error toast. Success
 * clears the activity's currentDir, sends the local "MainActivity.SHUTDOWN" broadcast that
 * SshService's receiver listens for, then confirms with a toast.
 */
package com.cynerix.omxremote;

import android.content.Intent;
import android.widget.Toast;

class ShutdownTask extends KillAllTask {

	ShutdownTask(MainActivity activity) {
		super(activity);
	}

	@Override
	protected void showKillResult(Boolean success) {
		if (!success) {
			Toast.makeText(activity,activity.getString(R.string.main_error_shutdown),Toast.LENGTH_SHORT).show();
		} else {
			activity.currentDir = null;
            android.support.v4.content.LocalBroadcastManager.getInstance(activity).sendBroadcast(
					new Intent("MainActivity.SHUTDOWN"));
			Toast.makeText(activity,activity.getString(R.string.main_info_shutdown),Toast.LENGTH_SHORT).show();
		}
	}
	
}
