/*
 * Drives the main screen against the Box: connection errors, browsing and filtering, entry icons,
 * playback of files and folders, subtitles, file info, the IMDb search, saved URLs, the box's menu
 * commands and disconnecting during playback. Each test starts MainActivity, acts through the
 * AppTest helpers, and checks the status line, the listing, toasts, dialogs or the command lines
 * that the box recorded.
 */
package com.cynerix.omxremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The main screen against the stand-in box. */
public class MainScreenTest extends AppTest {

	void reconnect() throws Exception {
		menu(R.id.action_connect);
		// Waits for either outcome; success counts only once a listing has arrived.
		box.await("connection attempt", () -> main.connectionState == ConnectionState.ERROR
				|| main.connectionState == ConnectionState.CONNECTED && main.fileAdapter.getCount() > 0);
	}

	@Test
	public void connectsAndShowsEachConnectionError() throws Exception {
		startMain();
		assertEquals("Connected", status());
		// The box accepts only its own password, so this login is refused.
		box.settings("pref_password", "wrong");
		reconnect();
		assertEquals("Authentication failed for user pi", status());
		// Names under .invalid never resolve.
		box.settings("pref_hostname", "no-such-host.invalid");
		reconnect();
		assertEquals("Unknown host: no-such-host.invalid", status());
		// Binding a free port and closing it leaves a port with nothing listening, so the
		// connection is refused.
		ServerSocket socket = new ServerSocket(0);
		int closed = socket.getLocalPort();
		socket.close();
		box.settings("pref_hostname", "127.0.0.1", "pref_port", "" + closed);
		reconnect();
		assertEquals("Unable to connect to 127.0.0.1:" + closed, status());
	}

	@Test
	public void browsesFoldersWithFiltersAndRefresh() throws Exception {
		// A dangling link inside films; the films listing below shows only 1.mkv and 2.mkv, so the
		// link is left out.
		Files.createSymbolicLink(new File(box.path("films/gone.mkv")).toPath(), new File(box.path("nowhere.mkv")).toPath());
		startMain();
		// Folders come before files, and names starting with a dot sort first; the text file shows
		// because unknown files are allowed.
		assertEquals(Arrays.asList(".hidden/", "films/", ".x.mkv", "a.mkv", "b.srt", "notes.txt"), listing());
		tap("films/");
		box.await("films", () -> listing().contains("1.mkv"));
		assertEquals(Arrays.asList("..", "1.mkv", "2.mkv"), listing());
		tap("..");
		box.await("root", () -> listing().contains("a.mkv"));
		// The root folder has no up entry.
		assertFalse(listing().contains(".."));

		// The listing is filtered again when the setting changes, with no refresh, and .hidden/
		// goes along with .x.mkv.
		box.setting("pref_show_hidden", false);
		box.await("hidden filtered", () -> !listing().contains(".x.mkv"));
		box.setting("pref_show_unknown", false);
		box.await("unknown filtered", () -> !listing().contains("notes.txt"));
		assertEquals(Arrays.asList("films/", "a.mkv", "b.srt"), listing());

		// This file is made after films was listed: reopening the folder shows the earlier listing
		// at once, and only a refresh reads the new file.
		box.file("films/3.mkv", "three");
		tap("films/");
		assertEquals(Arrays.asList("..", "1.mkv", "2.mkv"), listing());
		menu(R.id.action_refresh);
		box.await("refreshed", () -> listing().contains("3.mkv"));
	}

	int icon(String name) {
		TextView row = (TextView) main.fileAdapter.getView(listing().indexOf(name), null, main.fileListView);
		// Index 0 of the compound drawables is the row's left icon.
		return shadowOf(row.getCompoundDrawables()[0]).getCreatedFromResId();
	}

	@Test
	public void iconsShowEachKindOfEntry() throws Exception {
		startMain();
		assertEquals(R.drawable.ic_action_directory, icon("films/"));
		assertEquals(R.drawable.ic_action_directory_hidden, icon(".hidden/"));
		assertEquals(R.drawable.ic_action_file_video, icon("a.mkv"));
		// A hidden video keeps the video icon; only folders get a hidden variant.
		assertEquals(R.drawable.ic_action_file_video, icon(".x.mkv"));
		assertEquals(R.drawable.ic_action_file_subtitle, icon("b.srt"));
		assertEquals(R.drawable.ic_action_file, icon("notes.txt"));
		tap("films/");
		box.await("films", () -> listing().contains(".."));
		assertEquals(R.drawable.ic_action_up, icon(".."));
	}

	@Test
	public void tappedVideoPlaysAndStopClosesThePlayer() throws Exception {
		// Quotes, a dollar sign and backticks in the name must reach the player as one literal
		// path.
		String name = "it's \"a\" $film `1`.mkv";
		box.file(name, "quoted");
		startMain();
		tap(name);
		PlayerActivity player = openPlayer();
		box.awaitRecord("omxplayer -r " + box.path(name));
		press(player, "Stop");
		// Stop sends this key, and the player screen then closes.
		box.awaitRecord("key 71");
		box.await("player closes", player::isFinishing);
	}

	@Test
	public void folderPlaysItsVideosInOrder() throws Exception {
		startMain();
		longPress(main.fileListView, listing().indexOf("films/"), R.id.context_play);
		box.awaitRecord("omxplayer -r " + box.path("films/1.mkv"));
		// Ending each player makes the service start the next file; the count shows the first file
		// never plays twice.
		endPlayerOnBox();
		box.awaitRecord("omxplayer -r " + box.path("films/2.mkv"));
		endPlayerOnBox();
		box.await("playback ends", () -> !OMXService.isRunning());
		assertEquals(1, count("omxplayer -r " + box.path("films/1.mkv")));
	}

	@Test
	public void subtitlesApplyToTheNextPlaybackAndClear() throws Exception {
		startMain();
		tap("b.srt");
		// Tapping a subtitle file selects it, which shows the clear action.
		assertTrue(menuShows(R.id.action_clear_subtitles));
		menu(R.id.action_clear_subtitles);
		assertFalse(menuShows(R.id.action_clear_subtitles));
		longPress(main.fileListView, listing().indexOf("b.srt"), R.id.context_set_subtitles);
		tap("a.mkv");
		box.awaitRecord("omxplayer -r --subtitles " + box.path("b.srt") + " " + box.path("a.mkv"));
		// The selection is passed with --subtitles to the next playback only, and the clear action
		// hides afterwards.
		assertFalse(menuShows(R.id.action_clear_subtitles));
	}

	@Test
	public void infoShowsThePlayersOutputOrAToast() throws Exception {
		startMain();
		longPress(main.fileListView, listing().indexOf("a.mkv"), R.id.context_info);
		AlertDialog info = dialog(main, "fileInfoDialog");
		// The dialog shows the player's info output for the file as the box returns it.
		assertEquals("Input #0, a.mkv, from '" + box.path("a.mkv") + "':\n",
				shadowOf(info).getMessage().toString());

		// The row stays listed but its file is gone, so the info request fails and a toast
		// appears.
		new java.io.File(box.path("a.mkv")).delete();
		longPress(main.fileListView, listing().indexOf("a.mkv"), R.id.context_info);
		box.await("toast", () -> "Unable to get file info".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void imdbShowsOnlyWithAHandlerAndSearches() throws Exception {
		box.file("The.Movie (2010).mkv", "movie");
		startMain();
		int position = listing().indexOf("The.Movie (2010).mkv");
		assertFalse(longPress(main.fileListView, position).findItem(R.id.context_imdb).isVisible());

		ResolveInfo handler = new ResolveInfo();
		handler.activityInfo = new ActivityInfo();
		handler.activityInfo.packageName = "imdb.viewer";
		handler.activityInfo.name = "imdb.viewer.Search";
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse("imdb:///find")), handler);
		assertTrue(longPress(main.fileListView, position).findItem(R.id.context_imdb).isVisible());
		longPress(main.fileListView, position, R.id.context_imdb);
		// The query is the name without its extension, with dots as spaces and parentheses
		// dropped: The.Movie (2010).mkv gives The Movie 2010, encoded with %20.
		assertEquals("imdb:///find?q=The%20Movie%202010", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void savedUrlsPlayThroughTheirCommandAndCanBeEditedAndDeleted() throws Exception {
		startMain();
		menu(R.id.action_url);
		ListView urls = main.urlListView;
		// The last row is the add row.
		urls.getAdapter().getView(urls.getAdapter().getCount() - 1, null, urls).performClick();
		AlertDialog add = dialog(main, "urlAddDialog");
		((EditText) add.findViewById(R.id.url_name)).setText("Film");
		((EditText) add.findViewById(R.id.url_value)).setText(box.path("a.mkv"));
		confirm(add, DialogInterface.BUTTON_POSITIVE);
		// The new URL takes position 0, ahead of the add row.
		assertEquals("Film", urls.getAdapter().getItem(0));

		urls.performItemClick(urls.getAdapter().getView(0, null, urls), 0, 0);
		box.awaitRecord("omxplayer -r " + box.path("a.mkv"));
		endPlayerOnBox();
		box.await("playback ends", () -> !OMXService.isRunning());

		longPress(urls, 0, R.id.context_url_edit);
		AlertDialog edit = dialog(main, "urlEditDialog");
		((EditText) edit.findViewById(R.id.url_name)).setText("Folder film");
		((EditText) edit.findViewById(R.id.url_value)).setText(box.path("films/1.mkv"));
		confirm(edit, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Folder film", urls.getAdapter().getItem(0));
		longPress(urls, 0, R.id.context_url_play);
		box.awaitRecord("omxplayer -r " + box.path("films/1.mkv"));

		longPress(urls, 0, R.id.context_url_delete);
		assertEquals(1, urls.getAdapter().getCount());
		// With the entry deleted, only the add row remains and the stored list is an empty JSON
		// array.
		assertEquals("[]", PreferenceManager.getDefaultSharedPreferences(main).getString("pref_url_list", ""));
	}

	@Test
	public void menuCommandsRunOnTheBox() throws Exception {
		startMain();
		menu(R.id.action_tv_off);
		box.awaitRecord("tvservice -o");
		menu(R.id.action_tv_on);
		box.awaitRecord("tvservice -p");

		menu(R.id.action_killall);
		box.await("kill all toast", () -> "No player was running".equals(ShadowToast.getTextOfLatestToast()));
		tap("a.mkv");
		box.awaitRecord("omxplayer -r " + box.path("a.mkv"));
		menu(R.id.action_killall);
		box.await("player killed", () -> !OMXService.isRunning());

		menu(R.id.action_reboot);
		// The neutral button reboots and turns the warning off, so the next reboot below runs
		// without a dialog.
		confirm(dialog(main, "rebootDialog"), DialogInterface.BUTTON_NEUTRAL);
		box.awaitRecord("shutdown -r now");
		// Rebooting leaves the app disconnected, so each reboot is followed by a reconnect.
		box.await("disconnected", () -> main.connectionState == ConnectionState.DISCONNECTED);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("pref_reboot_warn", true));
		reconnect();
		menu(R.id.action_reboot);
		awaitCount("shutdown -r now", 2);
		box.await("disconnected again", () -> main.connectionState == ConnectionState.DISCONNECTED);
		reconnect();

		menu(R.id.action_shutdown);
		confirm(dialog(main, "shutdownDialog"), DialogInterface.BUTTON_POSITIVE);
		box.awaitRecord("shutdown -h now");
		box.await("shutdown toast", () -> "Shutting down".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void disconnectAndConnectWaitForPlaybackToStop() throws Exception {
		startMain();
		tap("a.mkv");
		box.awaitRecord("omxplayer -r " + box.path("a.mkv"));
		menu(R.id.action_disconnect);
		// Disconnecting during playback first passes through DISCONNECTING while the player is
		// stopped with one key.
		assertEquals(ConnectionState.DISCONNECTING, box.service(SshService.class).getState());
		box.await("disconnected", () -> main.connectionState == ConnectionState.DISCONNECTED);
		assertEquals(1, count("key 71"));
		assertEquals("Disconnected", status());

		reconnect();
		assertEquals("Connected", status());
		tap("a.mkv");
		awaitCount("omxplayer -r " + box.path("a.mkv"), 2);
		// Connecting again while a file plays also stops it first, and the screen ends up
		// connected with no playback running.
		menu(R.id.action_connect);
		awaitCount("key 71", 2);
		box.await("reconnected", () -> main.connectionState == ConnectionState.CONNECTED && !OMXService.isRunning());
	}
}
