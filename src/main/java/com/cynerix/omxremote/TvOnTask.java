package com.cynerix.omxremote;

import android.widget.Toast;

class TvOnTask extends KillAllTask {

	final MainActivity activity4;

	TvOnTask(MainActivity activity) {
		super(activity);
		activity4 = activity;
	}

	@Override
	protected void showKillResult(Boolean success) {
		if (!success) {
			Toast.makeText(activity4,activity4.getString(R.string.main_error_tv_on),Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity4,activity4.getString(R.string.main_info_tv_on),Toast.LENGTH_SHORT).show();
		}
	}

}
