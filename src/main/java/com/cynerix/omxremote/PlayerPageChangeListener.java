/*
 * When a page is selected, sets that same page as the current item of PlayerActivity's pager.
 */
package com.cynerix.omxremote;

import android.support.v4.view.ViewPager.SimpleOnPageChangeListener;

class PlayerPageChangeListener extends SimpleOnPageChangeListener {
	final PlayerActivity activity;
	PlayerPageChangeListener(PlayerActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onPageSelected(int page) {
		activity.pager.setCurrentItem(page);
	}
}
