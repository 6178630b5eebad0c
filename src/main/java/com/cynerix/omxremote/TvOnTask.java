/*
 * Shows a success or failure toast for the TV-on action run by KillAllTask, with no other effect.
 */
package com.cynerix.omxremote;

import android.widget.Toast;

class TvOnTask extends KillAllTask {

	TvOnTask(MainActivity activity) {
		super(activity);
	}

	@Override
	protected void showKillResult(Boolean success) {
		if (!success) {
			Toast.makeText(activity,activity.getString(R.string.main_error_tv_on),Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity,activity.getString(R.string.main_info_tv_on),Toast.LENGTH_SHORT).show();
		}
	}

}
