/*
 * Each test plays a.mkv or the films folder, works the remote, and checks the keys that reached
 * the box, as read from its record. play() starts the main screen, taps a file, opens the player
 * and waits for the player command line. keys() keeps only the key lines, in the order they
 * arrived.
 */
package com.cynerix.omxremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The remote, its notification and the end of playback. */
public class PlayerTest extends AppTest {

	PlayerActivity play(String name) throws Exception {
		startMain();
		tap(name);
		PlayerActivity player = openPlayer();
		box.awaitRecord("omxplayer -r " + box.path(name));
		return player;
	}

	List<String> keys() throws Exception {
		List<String> keys = new ArrayList<String>();
		for (String line : box.record()) {
			if (line.startsWith("key ")) {
				// Drops the leading "key " and keeps the key code.
				keys.add(line.substring(4));
			}
		}
		return keys;
	}

	void awaitKeys(String... wanted) throws Exception {
		box.await(Arrays.toString(wanted), () -> {
			try {
				// Only the whole sequence in order counts, so an extra or missing key keeps the
				// wait going.
				return keys().equals(Arrays.asList(wanted));
			} catch (Exception e) {
				return false;
			}
		});
	}

	@Test
	public void eachButtonAndVolumeKeySendsItsKey() throws Exception {
		PlayerActivity player = play("a.mkv");
		for (String word : new String[] {"Play/pause", "-30s", "+30s", "-10m", "+10m", "Vol -", "Vol +",
				"Subtitles on/off", "Prev subtitles", "Next subtitles", "Subtitle delay -", "Subtitle delay +",
				"Prev audio", "Next audio"}) {
			press(player, word);
		}
		// With volume keys on, the key is consumed and sends the same key as Vol +.
		assertTrue(player.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		box.pump();
		// Each seek button sends three keys and the others one each, in press order.
		awaitKeys("20", "1b", "5b", "44", "1b", "5b", "43", "1b", "5b", "42", "1b", "5b", "41", "2d", "2b",
				"73", "6e", "6d", "64", "66", "6a", "6b", "2b");

		box.setting("pref_volume_keys", false);
		player.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		press(player, "Stop");
		box.await("player closes", player::isFinishing);
		// With volume keys off, the down key sends nothing, so only Stop's key follows.
		assertEquals(Arrays.asList("20", "1b", "5b", "44", "1b", "5b", "43", "1b", "5b", "42", "1b", "5b", "41", "2d",
				"2b", "73", "6e", "6d", "64", "66", "6a", "6b", "2b", "71"), keys());
	}

	@Test
	public void pagesFollowTheSettings() throws Exception {
		box.setting("pref_show_layout_full", false);
		box.setting("pref_show_layout_no_subs", false);
		box.setting("pref_show_layout_subs_only", false);
		PlayerActivity player = play("a.mkv");
		PagerAdapter pages = player.pager.getAdapter();
		// With three pages turned off, the remaining two stay in their order.
		assertEquals(2, pages.getCount());
		assertEquals("Basic", pages.getPageTitle(0));
		assertEquals("Play/pause", pages.getPageTitle(1));
		press(player, "Stop");

		for (String page : new String[] {"full", "basic", "play_pause"}) {
			box.setting("pref_show_layout_" + page, false);
		}
		startMain();
		tap("a.mkv");
		pages = openPlayer().pager.getAdapter();
		assertEquals(1, pages.getCount());
		// With every page turned off, the full page is still shown alone.
		assertEquals("Full", pages.getPageTitle(0));
	}

	@Test
	public void nextAndPreviousMoveInThePlaylist() throws Exception {
		startMain();
		longPress(main.fileListView, listing().indexOf("films/"), R.id.context_play);
		box.awaitRecord("omxplayer -r " + box.path("films/1.mkv"));
		PlayerActivity player = openPlayer();
		press(player, "Next");
		box.awaitRecord("omxplayer -r " + box.path("films/2.mkv"));
		press(player, "Previous");
		awaitCount("omxplayer -r " + box.path("films/1.mkv"), 2);
		press(player, "Previous");
		// Previous on the first file has nowhere to go, so playback ends and the player closes.
		box.await("player closes at the start of the list", player::isFinishing);
	}

	@Test
	public void notificationActionsSendKeys() throws Exception {
		PlayerActivity player = play("a.mkv");
		NotificationManager manager = (NotificationManager) box.app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals(3, notification.actions.length);
		for (Notification.Action action : notification.actions) {
			// Each action's saved intent is started as the service would receive it from the
			// notification, one at a time.
			box.app.startService(shadowOf(action.actionIntent).getSavedIntent());
			box.pump();
		}
		awaitKeys("1b", "5b", "44", "20", "71");
		box.await("player closes", player::isFinishing);
		// Stopping playback also removes the notification.
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
	}

	@Test
	public void playbackEndsWhenTheSshServiceIsNotBoundInTime() throws Exception {
		// SshService cannot be bound, so OMXService never gets a connection.
		shadowOf(box.app).declareComponentUnbindable(new ComponentName(box.app, SshService.class));
		OMXService omx = Robolectric.buildService(OMXService.class).create().get();
		// The intent's action carries the path to play.
		omx.onStartCommand(new Intent(box.app, OMXService.class).setAction(box.path("a.mkv")), 0, 1);
		// Polls up to 300 times at 50 ms, about 15 seconds, for currentUrl to clear.
		for (int i = 0; i < 300 && omx.currentUrl != null; i++) {
			Thread.sleep(50);
		}
		assertTrue(shadowOf(omx).isStoppedBySelf());
	}

	@Test
	public void eachPlayerErrorShowsItsToastAndClosesThePlayer() throws Exception {
		startMain();
		String[][] cases = {
				{"pref_omxplayer_additional_parameters", "-x", "Invalid omxplayer option"},
				{"pref_blank", "true", "This omxplayer does not support blanking"},
				{"pref_omxplayer_command", "nosuchplayer", "omxplayer command not found"},
				{"missing", "", "Unable to play the file"}};
		for (String[] error : cases) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(box.app);
			// pref_blank is a boolean, and the missing case deletes the file instead of changing a
			// setting.
			if (error[0].equals("pref_blank")) {
				prefs.edit().putBoolean("pref_blank", true).commit();
			} else if (error[0].equals("missing")) {
				new File(box.path("a.mkv")).delete();
			} else {
				box.settings(error[0], error[1]);
			}
			tap("a.mkv");
			PlayerActivity player = openPlayer();
			// Waits until the player closes with this case's toast as the latest one.
			box.await(error[2], () -> player.isFinishing() && error[2].equals(ShadowToast.getTextOfLatestToast()));
			// Each setting is removed so the next case fails for its own reason only; the deleted
			// file stays gone, so that case comes last.
			prefs.edit().remove(error[0]).commit();
		}
	}
}
