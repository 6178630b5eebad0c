package com.cynerix.omxremote;

import android.content.Intent;
import android.widget.Toast;

class ShutdownTask extends KillAllTask {

	final MainActivity activity2;

	ShutdownTask(MainActivity activity) {
		super(activity);
		activity2 = activity;
	}

	@Override
	protected void showKillResult(Boolean success) {
		if (!success) {
			Toast.makeText(activity2,activity2.getString(R.string.main_error_shutdown),Toast.LENGTH_SHORT).show();
		} else {
			activity2.currentDir = null;
            android.support.v4.content.LocalBroadcastManager.getInstance(activity2).sendBroadcast(
					new Intent("MainActivity.SHUTDOWN"));
			Toast.makeText(activity2,activity2.getString(R.string.main_info_shutdown),Toast.LENGTH_SHORT).show();
		}
	}
	
}
