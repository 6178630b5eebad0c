package com.cynerix.omxremote;

import android.support.v4.view.cy;

class PlayerPageChangeListener extends cy {
	final PlayerActivity activity;
	PlayerPageChangeListener(PlayerActivity activity) {
		this.activity = activity;
	}
	@Override
	public void a(int page) {
		activity.pager.setCurrentItem(page);
	}
}
