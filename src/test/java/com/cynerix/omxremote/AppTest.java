/*
 * Every test gets a fresh Box holding two films in a folder, a video, a subtitle, a text file, a
 * hidden video and a hidden folder, and the box is stopped again after the test. Helpers start
 * MainActivity against the box, read its listing and act on rows, menus, dialogs and player
 * buttons. Each action ends with a pump, so looper work and service starts run before the next
 * check. Waiting goes through box.await, and the counters read the command lines that the box
 * recorded.
 */
package com.cynerix.omxremote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Starts the box with a few files and drives MainActivity and PlayerActivity through their views. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Box.BindingContext.class)
public abstract class AppTest {
	Box box;
	/**
	 * Set by startMain; the helpers that touch the main screen need it called first.
	 */
	MainActivity main;

	@Before
	public void setUpBox() throws Exception {
		box = new Box();
		box.file("films/1.mkv", "one");
		box.file("films/2.mkv", "two");
		box.file("a.mkv", "a");
		box.file("b.srt", "subs");
		box.file("notes.txt", "text");
		box.file(".x.mkv", "hidden");
		box.file(".hidden/c.mkv", "c");
	}

	@After
	public void tearDownBox() throws Exception {
		box.stop();
	}

	void startMain() throws IOException {
		startMain(box.app.getPackageManager().getLaunchIntentForPackage(box.app.getPackageName()));
	}

	void startMain(Intent intent) throws IOException {
		main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Setup returns before the connection is made, so this waits until the first listing has
		// rows.
		box.await("listing", () -> main.fileAdapter.getCount() > 0);
	}

	String status() {
		return ((TextView) main.findViewById(R.id.text_connect)).getText().toString();
	}

	List<String> listing() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < main.fileAdapter.getCount(); i++) {
			names.add(main.fileAdapter.getItem(i).toString());
		}
		return names;
	}

	void tap(String name) {
		// The row is found by its text; a name that is not listed gives position -1.
		main.fileListView.performItemClick(null, listing().indexOf(name), 0);
	}

	/** Long-presses a row and picks an item of the action bar that opens. */
	void longPress(ListView list, int position, int item) {
		Menu menu = longPress(list, position);
		menu.performIdentifierAction(item, 0);
		box.pump();
	}

	Menu longPress(ListView list, int position) {
		// Any open action mode is ended first, so the menu returned belongs to the new long-press.
		if (main.actionMode != null) {
			main.actionMode.finish();
		}
		list.getOnItemLongClickListener().onItemLongClick(list, new View(main), position, 0);
		return main.actionMode.getMenu();
	}

	void menu(int item) {
		shadowOf(main).clickMenuItem(item);
		box.pump();
	}

	boolean menuShows(int item) {
		box.pump();
		return shadowOf(main).getOptionsMenu().findItem(item).isVisible();
	}

	AlertDialog dialog(FragmentActivity activity, String tag) throws IOException {
		box.await(tag, () -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
		return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	/** The text field that a dialog shows as its own view. */
	static EditText field(AlertDialog dialog) {
		// Takes the first child of the dialog's custom view container as the field.
		return (EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
	}

	void confirm(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		box.pump();
	}

	PlayerActivity openPlayer() {
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(PlayerActivity.class, next).setup().get();
	}

	/** Clicks the button with this word on the remote's current page. */
	void press(PlayerActivity player, String word) {
		// Buttons are matched by exact text among the pager's touchable views, and the first match
		// is clicked.
		for (View view : player.findViewById(R.id.pager).getTouchables()) {
			if (view instanceof Button && ((Button) view).getText().toString().equals(word)) {
				view.performClick();
				box.pump();
				return;
			}
		}
		throw new AssertionError("no button " + word);
	}

	int count(String line) throws IOException {
		int count = 0;
		for (String recorded : box.record()) {
			if (recorded.equals(line)) {
				count++;
			}
		}
		return count;
	}

	void awaitCount(String line, int wanted) throws IOException {
		box.await(wanted + " x " + line, () -> {
			try {
				return count(line) == wanted;
			} catch (IOException e) {
				return false;
			}
		});
	}

	static void endPlayerOnBox() throws Exception {
		// The box runs its commands on this machine, so killing omxplayer here ends the current
		// playback as the app sees it.
		new ProcessBuilder("killall", "omxplayer").start().waitFor();
	}
}
