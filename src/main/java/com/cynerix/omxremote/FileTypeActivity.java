/*
 * Lets the user view and edit a list of file extensions that is stored as a JSON array string in
 * the default SharedPreferences. onCreate picks the preference key from the launching intent's
 * action: the subtitle list for the subtitles action, the video list otherwise. Every edit reads
 * the stored array through loadTypes, changes that copy and commits it back, so the preference
 * string is the only shared state. The ArrayAdapter only mirrors that string, and refreshList must
 * run after an edit for the change to show. Helper listener and dialog classes are handed this
 * activity to reach addType, replaceType, removeType and resetTypes.
 */
package com.cynerix.omxremote;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cynerix.omxremote.dialogs.EditFileTypeDialog;
import com.cynerix.omxremote.dialogs.ResourceConfirmDialog;

import org.json.JSONArray;
import org.json.JSONException;

public class FileTypeActivity extends android.support.v7.app.AppCompatActivity {
	/**
	 * Intent action that switches the screen to the subtitle list; any other action, including
	 * none, gives the video list.
	 */
	private static String SUBTITLES_ACTION = "com.cynerix.omxremote.action.subtitles";

	/**
	 * Defaults are JSON text, parsed by parseTypeArray whenever the preference key is unset, for
	 * example after resetTypes removes it.
	 */
	public static String DEFAULT_SUBTITLE_TYPES = "[\"srt\"]";

	public static String DEFAULT_VIDEO_TYPES = "[\"3g2\", \"3gp\", \"asf\", \"avi\", \"drc\", \"flv\", \"m4v\", \"mkv\", "
			+ "\"mng\", \"mov\", \"qt\", \"mp4\", \"m4p\", \"m4v\", \"mpg\", \"mp2\", \"mpeg\", \"mpe\", \"mpv\", \"m2v\", \"mxf\", "
			+ "\"nsv\", \"ogv\", \"ogg\", \"rm\", \"rmvb\", \"roq\", \"svi\", \"webm\", \"wmv\", \"yuv\"]";

	/**
	 * Set once in onCreate; every read and write of the list goes through this key, with
	 * defaultTypes as the fallback when the key is absent.
	 */
	private String prefKey;
	private String defaultTypes;

	private Button addButton;

	ListView listView;
	private ArrayAdapter adapter;
	int selectedIndex = -1;
	private SharedPreferences prefs;
	ActionMode actionMode;

	private void showResetDialog(int warning, int title) {
		ResourceConfirmDialog
				.newInstance(title, warning)
				.show(getSupportFragmentManager(), "fileTypeResetDialog");
	}

	/**
	 * Linear, case-sensitive scan; an entry whose getString throws is skipped rather than ending
	 * the search.
	 */
	public static boolean containsType(JSONArray types, String type) {
		for (int i = 0; i < types.length(); i++) {
			try {
				if (types.getString(i).equals(type)) {
					return true;
				}
			} catch (JSONException e) {
			}
		}
		return false;
	}

	final void showEditDialog(String oldType) {
		EditFileTypeDialog
				.newInstance(R.string.dialog_edit_title, oldType)
				.show(getSupportFragmentManager(), "editDialog");
	}

	/**
	 * Falls back to an empty array when the stored text isn't valid JSON, so callers never get
	 * null and a corrupted value acts like an empty list until the next write replaces it.
	 */
	private JSONArray parseTypeArray(String json) {
		JSONArray types = null;
		try {
			types = new JSONArray(json);
		} catch (JSONException e) {
		}
		if (types == null) {
			types = new JSONArray();
		}
		return types;
	}

	/**
	 * Removes every leading dot, so ".mkv" and "..mkv" both become "mkv"; input made only of dots
	 * becomes the empty string.
	 */
	private String stripLeadingDots(String type) {
		while (type.length() > 0 && type.charAt(0) == '.') {
			type = type.substring(1);
		}
		return type;
	}

	/**
	 * Every entry equal to type is dropped. The list is written back even if nothing matched. The
	 * caller must call refreshList afterwards.
	 */
	final void removeType(String type) {
		JSONArray types = loadTypes();
		JSONArray filtered = new JSONArray();
		for (int i = 0; i < types.length(); i++) {
			try {
				if (!types.getString(i).equals(type)) {
					filtered.put(types.getString(i));
				}
			} catch (JSONException e) {
			}
		}
		// commit writes synchronously, so a refreshList called right after reads the filtered
		// list.
		prefs.edit().putString(prefKey, filtered.toString()).commit();
	}

	private JSONArray loadTypes() {
		// Returns the stored array or, when the key is missing, the defaults for this list, so a
		// fresh install shows the built-in types.
		return parseTypeArray(prefs.getString(prefKey, defaultTypes));
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupLongClick() {
		// The long-press contextual action mode needs HONEYCOMB or later; older devices get the
		// floating context menu registered in onCreate instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			final FileTypeActionModeCallback actionModeCallback = new FileTypeActionModeCallback(this);
			listView.setOnItemLongClickListener(new FileTypeLongClickListener(this, actionModeCallback));
		}
	}

	/**
	 * Returns false without writing when newValue already exists as a different entry, e.g.
	 * renaming "avi" to "mkv" while "mkv" is listed; renaming an entry to itself passes this
	 * check.
	 */
	public boolean replaceType(String oldValue, String newValue) {
		newValue = stripLeadingDots(newValue);
		JSONArray ary = loadTypes();
		if (containsType(ary, newValue) && !newValue.equals(oldValue)) {
			return false;
		}

		// Every entry equal to oldValue is replaced, and the result is true if at least one was;
		// the array is committed even when nothing matched.
		boolean replaced = false;
		for (int i = 0; i < ary.length(); i++) {
			try {
				if (ary.getString(i).equals(oldValue)) {
					ary.put(i, newValue);
					replaced = true;
				}
			} catch (JSONException e) {
			}
		}
		prefs.edit().putString(prefKey, ary.toString()).commit();
		return replaced;
	}

	public void addType(String type) {
		type = stripLeadingDots(type);
		JSONArray ary = loadTypes();
		// Duplicates are dropped silently so each extension is stored at most once; callers still
		// need refreshList to show an added type.
		if (containsType(ary, type)) {
			return;
		}

		ary.put(type);
		prefs.edit().putString(prefKey, ary.toString()).commit();
	}

	public void resetTypes() {
		// Removing the key, rather than writing the defaults into it, makes loadTypes fall back to
		// defaultTypes.
		prefs.edit().remove(prefKey).commit();
		refreshList();
	}

	public void refreshList() {
		JSONArray ary = loadTypes();
		// Rebuilds the adapter from the committed preference so the list shows exactly what is
		// stored, in stored order.
		adapter.clear();

		for (int i = 0; i < ary.length(); i++) {
			try {
				adapter.add(ary.getString(i));
			} catch (JSONException e) {
			}
		}
	}

	/**
	 * Finish the contextual action mode, if active. HONEYCOMB or later only.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void finishActionMode() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB && actionMode != null) {
			actionMode.finish();
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The row's own text is the type string, so the view that was pressed identifies which
		// entry to edit or delete.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		TextView tv = (TextView) info.targetView;
		String type = tv.getText().toString();

		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.context_url_edit:
			showEditDialog(type);
			break;
		case R.id.context_url_delete:
			removeType(type);
			refreshList();
			break;
		default:
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		String action = intent.getAction();
		// Calling equals on the constant means a null action doesn't throw and selects the video
		// list.
		if (SUBTITLES_ACTION.equals(action)) {
			prefKey = "pref_file_type_subtitles";
			defaultTypes = DEFAULT_SUBTITLE_TYPES;
		} else {
			prefKey = "pref_file_type_video";
			defaultTypes = DEFAULT_VIDEO_TYPES;
		}

		setContentView(R.layout.activity_url_command);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		listView = (ListView) findViewById(R.id.url_command_listing);

		addButton = new Button(this);
		addButton.setText("Add");
		addButton.setOnClickListener(new FileTypeAddClickListener(this));
		// The Add button sits below the entries as a list footer and is added before setAdapter is
		// called.
		listView.addFooterView(addButton);

		adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new FileTypeItemClickListener(this));

		// Runs only after prefs, prefKey and the adapter are all set, since refreshList depends on
		// each of them.
		refreshList();

		setupLongClick();
		// The context menu is registered only below HONEYCOMB, so each device has a single
		// long-press path.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			this.registerForContextMenu(listView);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.context_url_command, menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.file_type, menu);
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.action_file_type_reset:
			// This only shows the confirmation dialog; the reset itself is not done here.
			showResetDialog(R.string.dialog_file_type_reset_warning, R.string.dialog_file_type_reset_title);
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

}
