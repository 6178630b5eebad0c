/*
 * Remote-control screen that turns each button handler and, optionally, the hardware volume keys
 * into one PlayerCommand, sent to OMXService as a started-service intent. onCreate reads five
 * layout flags from the default preferences to decide which pages PlayerPagerAdapter offers, and
 * may hide the title strip. It also registers PlayerErrorReceiver for the local "OMXfinished"
 * broadcast, and onDestroy unregisters it. Handlers get nothing back, so any reply from the
 * service reaches this screen only through that receiver.
 */
package com.cynerix.omxremote;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

/**
 * Controller activity for playing files
 *
 */
public class PlayerActivity extends android.support.v7.app.AppCompatActivity {

		/**
		 * The same instance must be passed to both register and unregister, which is why it is
		 * held in a field rather than created inside onCreate.
		 */
		private BroadcastReceiver omxFinishedReceiver = new PlayerErrorReceiver(this);

		private PlayerPagerAdapter pagerAdapter;

		ViewPager pager;

		/**
		 * Every command takes this route: action "action_omx_key", with the enum constant under
		 * "extra_omx_key", where it travels as a Serializable extra.
		 */
		private void sendOmxKey(PlayerCommand key) {
				Intent commandIntent = new Intent(this,OMXService.class)
				.setAction("action_omx_key")
				.putExtra("extra_omx_key", key);
				startService(commandIntent);
		}

		public void audioStreamNext(View v) {
				sendOmxKey(PlayerCommand.AUDIO_STREAM_NEXT);
		}

		public void audioStreamPrev(View v) {
				sendOmxKey(PlayerCommand.AUDIO_STREAM_PREV);
		}

		public void nextInPlayList(View v) {
				sendOmxKey(PlayerCommand.NEXT);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {

				super.onCreate(savedInstanceState);

				setContentView(R.layout.activity_player);

				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

				// Each flag defaults to true, so with no stored settings all five layouts are
				// offered.
				boolean hasFullView = prefs.getBoolean("pref_show_layout_full",true);
				boolean hasNoSubView = prefs.getBoolean("pref_show_layout_no_subs",true);
				boolean hasBasicView = prefs.getBoolean("pref_show_layout_basic",true);
				boolean hasSubOnlyView = prefs.getBoolean("pref_show_layout_subs_only",true);
				boolean hasPlayPauseView = prefs.getBoolean("pref_show_layout_play_pause",true);

				// The adapter receives the flags by position in the order full, no-subs, basic,
				// subs-only, play-pause; reordering the array changes which flag governs which
				// page.
				pagerAdapter = new PlayerPagerAdapter(
				this,
				getSupportFragmentManager(),
				new boolean[]{hasFullView, hasNoSubView, hasBasicView, hasSubOnlyView, hasPlayPauseView});

				pager = (ViewPager) findViewById(R.id.pager);

				pager.setAdapter(pagerAdapter);
				pager.setOnPageChangeListener(new PlayerPageChangeListener(this));

				boolean showTitleStrip = prefs.getBoolean("pref_title_strip",true);

				// GONE rather than INVISIBLE, so the pager also gets back the space the strip
				// used.
				if (!showTitleStrip) {
						findViewById(R.id.pager_tab_strip).setVisibility(View.GONE);
				}

				// register to be notified when OMX finishes
				android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(
				omxFinishedReceiver, new IntentFilter("OMXfinished"));

				getSupportActionBar().hide();
		}

		@Override
		public void onDestroy() {
				super.onDestroy();
				android.support.v4.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(omxFinishedReceiver);
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)  {

				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

				boolean handled = false;

				// With the preference off, or left at its default of true but with a key other
				// than volume, the event falls through to the framework.
				if (prefs.getBoolean("pref_volume_keys",true)) {

						if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){
								sendOmxKey(PlayerCommand.VOLUME_UP);
								handled = true;
						}
						else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
								sendOmxKey(PlayerCommand.VOLUME_DOWN);
								handled = true;
						}

				}

				// Unhandled keys, such as Back, still get their normal behaviour from the
				// superclass.
				if (!handled) {
						handled = super.onKeyDown(keyCode, event);
				}

				return handled;

		}

		public void prevInPlayList(View v) {
				sendOmxKey(PlayerCommand.PREV);
		}

		public void seek30bck(View v) {
				sendOmxKey(PlayerCommand.SEEK_30_BCK);
		}

		public void seek30fwd(View v) {
				sendOmxKey(PlayerCommand.SEEK_30_FWD);
		}

		public void seek600bck(View v) {
				sendOmxKey(PlayerCommand.SEEK_600_BCK);
		}

		public void seek600fwd(View v) {
				sendOmxKey(PlayerCommand.SEEK_600_FWD);
		}

		public void stop(View v) {
				sendOmxKey(PlayerCommand.STOP);
		}

		public void subtitlesDelayMinus(View v) {
				sendOmxKey(PlayerCommand.SUBTITLES_DELAY_MINUS);
		}

		public void subtitlesDelayPlus(View v) {
				sendOmxKey(PlayerCommand.SUBTITLES_DELAY_PLUS);
		}

		public void subtitlesNext(View v) {
				sendOmxKey(PlayerCommand.SUBTITLES_NEXT);
		}

		public void subtitlesPrev(View v) {
				sendOmxKey(PlayerCommand.SUBTITLES_PREV);
		}

		public void subtitlesToggle(View v) {
				// The constant name is used exactly as PlayerCommand declares it.
				sendOmxKey(PlayerCommand.SUBTITILES_TOGGLE);
		}

		public void togglePlay(View v) {
				sendOmxKey(PlayerCommand.TOGGLE_PLAY);
		}

		public void volumeDown(View v) {
				sendOmxKey(PlayerCommand.VOLUME_DOWN);
		}

		public void volumeUp(View v) {
				sendOmxKey(PlayerCommand.VOLUME_UP);
		}

}
