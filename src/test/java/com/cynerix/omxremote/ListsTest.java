/*
 * Each test builds the settings or list activities directly with Robolectric, reaching them
 * through the intents that the settings screen gives its entries. It then adds, edits and deletes
 * rows through the same dialogs a user sees. The lists end with an add row, which rows() leaves
 * out and add() clicks. Results are checked in the rows, in the stored preferences and, for URLs,
 * in what the box records when the app plays them.
 */
package com.cynerix.omxremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** File types, URL commands, URLs from other apps, old settings. */
public class ListsTest extends AppTest {

	/** The intent of the settings entry with this title, as the settings screen starts it. */
	Intent entry(PreferenceGroup group, String title) {
		// Searches depth first in screen order; a nested group is searched recursively, the first
		// match wins, and null means no match.
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference preference = group.getPreference(i);
			if (title.equals(preference.getTitle())) {
				return preference.getIntent();
			}
			if (preference instanceof PreferenceGroup && entry((PreferenceGroup) preference, title) != null) {
				return entry((PreferenceGroup) preference, title);
			}
		}
		return null;
	}

	Intent entry(String title) {
		// A fresh settings activity is built on each call to read its preference tree.
		return entry(Robolectric.buildActivity(SettingsCompatActivity.class).setup().get().getPreferenceScreen(), title);
	}

	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// The last adapter item is the add row and is left out: for srt plus the add row the count
		// is 2 and rows gives [srt].
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
			rows.add(list.getAdapter().getItem(i).toString());
		}
		return rows;
	}

	AlertDialog add(FragmentActivity screen, ListView list, String tag) throws Exception {
		// The add row's own view is clicked; this is not an item click of the list.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		return dialog(screen, tag);
	}

	void fill(AlertDialog dialog, int field, String text) {
		((EditText) dialog.findViewById(field)).setText(text);
	}

	/** Types the text into one field and confirms the dialog. */
	void submit(AlertDialog dialog, int field, String text) {
		fill(dialog, field, text);
		confirm(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	AlertDialog edit(FragmentActivity screen, ListView list, String row, String tag) throws Exception {
		// Positions in rows match adapter positions, since only the trailing add row is dropped;
		// an unknown row gives -1.
		list.performItemClick(list.getAdapter().getView(rows(list).indexOf(row), null, list), rows(list).indexOf(row), 0);
		return dialog(screen, tag);
	}

	@Test
	public void fileTypesAreAddedEditedDeletedAndReset() throws Exception {
		FileTypeActivity subtitles = Robolectric.buildActivity(FileTypeActivity.class, entry("Subtitle file types")).setup().get();
		ListView list = subtitles.listView;
		assertEquals(Arrays.asList("srt"), rows(list));
		// Leading dots are dropped, so ..ass is stored as ass, and a second srt is refused, which
		// leaves srt and ass.
		submit(add(subtitles, list, "addDialog"), R.id.file_extension, "..ass");
		submit(add(subtitles, list, "addDialog"), R.id.file_extension, "srt");
		assertEquals(Arrays.asList("srt", "ass"), rows(list));

		// Renaming to an extension already listed is refused, while .ssa is stored without its
		// dot.
		submit(edit(subtitles, list, "ass", "editDialog"), R.id.file_extension, "srt");
		assertEquals(Arrays.asList("srt", "ass"), rows(list));
		submit(edit(subtitles, list, "ass", "editDialog"), R.id.file_extension, ".ssa");
		assertEquals(Arrays.asList("srt", "ssa"), rows(list));

		// Long-pressing row 0 opens the action mode whose delete item removes srt.
		list.getOnItemLongClickListener().onItemLongClick(list, new View(subtitles), 0, 0);
		subtitles.actionMode.getMenu().performIdentifierAction(R.id.context_url_delete, 0);
		assertEquals(Arrays.asList("ssa"), rows(list));

		shadowOf(subtitles).clickMenuItem(R.id.action_file_type_reset);
		// Reset brings back the default list and removes the stored key rather than saving the
		// defaults.
		confirm(dialog(subtitles, "fileTypeResetDialog"), DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("srt"), rows(list));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(box.app).contains("pref_file_type_subtitles"));
	}

	@Test
	public void mainListingFollowsTheVideoTypes() throws Exception {
		// With unknown files hidden, notes.txt can only appear once txt counts as a video type.
		box.setting("pref_show_unknown", false);
		startMain();
		assertFalse(listing().contains("notes.txt"));
		FileTypeActivity videos = Robolectric.buildActivity(FileTypeActivity.class, entry("Video file types")).setup().get();
		assertTrue(rows(videos.listView).contains("mkv"));
		submit(add(videos, videos.listView, "addDialog"), R.id.file_extension, "txt");
		// The open listing picks up the new type without a restart.
		box.await("notes.txt listed as a video", () -> listing().contains("notes.txt"));
	}

	@Test
	public void urlCommandsAreAddedEditedAndDeletedAndNeverEmpty() throws Exception {
		URLCommandActivity commands = Robolectric.buildActivity(URLCommandActivity.class, entry("URL commands")).setup().get();
		ListView list = commands.urlList;
		assertEquals(Arrays.asList("Default"), rows(list));
		AlertDialog added = add(commands, list, "urlCommandAddDialog");
		fill(added, R.id.url_command_name, "Local");
		fill(added, R.id.url_command, "${omxcommand} -o local ${url}");
		confirm(added, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("Default", "Local"), rows(list));

		// A name already in use is refused, so the row keeps its name.
		submit(edit(commands, list, "Local", "urlCommandEditDialog"), R.id.url_command_name, "Default");
		assertEquals(Arrays.asList("Default", "Local"), rows(list));
		submit(edit(commands, list, "Local", "urlCommandEditDialog"), R.id.url_command_name, "Analog");
		assertEquals(Arrays.asList("Default", "Analog"), rows(list));
		// The default command stays that of the first row, Default.
		assertEquals("${omxcommand} ${url}", URLCommandActivity.getDefaultCommand(commands));

		list.getOnItemLongClickListener().onItemLongClick(list, new View(commands), 0, 0);
		commands.actionMode.getMenu().performIdentifierAction(R.id.context_url_delete, 0);
		assertEquals(Arrays.asList("Analog"), rows(list));
		// After Default is deleted, the first remaining row, Analog, becomes the default with its
		// own command.
		assertEquals("${omxcommand} -o local ${url}", URLCommandActivity.getDefaultCommand(commands));
		assertEquals("Analog", URLCommandActivity.getDefaultCommandName(commands));

		list.getOnItemLongClickListener().onItemLongClick(list, new View(commands), 0, 0);
		commands.actionMode.getMenu().performIdentifierAction(R.id.context_url_delete, 0);
		// Deleting the last command brings back a Default row, so the list is never empty.
		assertEquals(Arrays.asList("Default"), rows(list));
	}

	@Test
	public void sharedUrlIsSavedAndPlayedWithTheChosenCommand() throws Exception {
		// A second command makes position 1 of the spinner Local.
		URLCommandActivity.addCommand(box.app, "Local", "${omxcommand} -o local ${url}");
		String url = "http://127.0.0.1:1/film.mp4";
		URLSelectActivity select = Robolectric.buildActivity(URLSelectActivity.class,
				new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "Watch this " + url)).setup().get();
		AlertDialog dialog = dialog(select, "urlSelectDialog");
		// The text before the URL is proposed as the name, trailing space included.
		assertEquals("Watch this ", ((EditText) dialog.findViewById(R.id.url_name)).getText().toString());
		// The saved entry is looked up by its address, so an empty name still saves it with its
		// command.
		fill(dialog, R.id.url_name, "");
		((CheckBox) dialog.findViewById(R.id.checkbox_url_save)).setChecked(true);
		((Spinner) dialog.findViewById(R.id.url_command_spinner)).setSelection(1);
		confirm(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(select.isFinishing());
		assertEquals("Local", MainActivity.getUrlCommand(box.app, url));

		startMain(shadowOf(select).getNextStartedActivity());
		// The started activity plays the URL through Local's command, and the playlist holds the
		// URL wrapped in double quotes.
		box.awaitRecord("omxplayer -r -o local " + url);
		assertEquals(Arrays.asList("\"" + url + "\""), box.service(OMXService.class).playlist);

		URLSelectActivity viewed = Robolectric.buildActivity(URLSelectActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
		// For ACTION_VIEW the URL comes from the intent's data.
		assertEquals(url, ((EditText) dialog(viewed, "urlSelectDialog").findViewById(R.id.url_value)).getText().toString());
		URLSelectActivity noUrl = Robolectric.buildActivity(URLSelectActivity.class,
				new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "nothing to play")).setup().get();
		// Shared text without a URL finishes the activity at once.
		assertTrue(noUrl.isFinishing());
	}

	@Test
	public void oldUrlSettingsAreCarriedIntoTheLists() throws Exception {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(box.app);
		// The old layout: URLs joined by a pipe and one play command for all of them.
		prefs.edit().putString("pref_urls", "http://a.tv/1|http://b.tv/2")
				.putString("pref_url_play_command", "${omxcommand} -o hdmi ${url}").commit();
		startMain();
		menu(R.id.action_url);
		assertEquals(Arrays.asList("http://a.tv/1", "http://b.tv/2"), rows(main.urlListView));
		assertEquals("Default", MainActivity.getUrlCommand(main, "http://b.tv/2"));
		assertEquals("${omxcommand} -o hdmi ${url}", URLCommandActivity.getCommandForName(main, "Default"));
		// After migration every old URL uses Default, which takes over the old command, and both
		// old keys are removed.
		assertFalse(prefs.contains("pref_urls") || prefs.contains("pref_url_play_command"));
		main.refreshUrlList();
		// A second refresh finds nothing left to migrate, so the list still holds two URLs.
		assertEquals(2, rows(main.urlListView).size());
	}
}
