package com.cynerix.omxremote;

import android.widget.Toast;

class TvOffTask extends KillAllTask {

	final MainActivity activity3;

	TvOffTask(MainActivity activity) {
		super(activity);
		activity3 = activity;
	}

	@Override
	protected void showKillResult(Boolean success) {
		if (!success) {
			Toast.makeText(activity3,activity3.getString(R.string.main_error_tv_off),Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity3,activity3.getString(R.string.main_info_tv_off),Toast.LENGTH_SHORT).show();
		}
	}

}
