/*
 * Keeps named URL play commands as a JSON array string of {"name","command"} objects in the
 * default preferences. Static helpers load the list, look entries up, add, rename and remove them,
 * each re-reading through loadCommands and rewriting the whole array with commit. Loading first
 * migrates a legacy single-command setting and never yields an empty list. The activity shows the
 * names with an Add footer, opens the edit dialog on demand, and offers delete and edit through a
 * context menu on older platforms or an action mode on newer ones.
 */
package com.cynerix.omxremote;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cynerix.omxremote.dialogs.EditUrlCommandDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for managing the list of URL play commands
 */
public class URLCommandActivity extends android.support.v4.app.FragmentActivity {

	private static final String COMMANDS_KEY = "pref_url_play_commands";

	private static final String LEGACY_SINGLE_COMMAND_KEY = "pref_url_play_command";

	/**
	 * Prefers an entry named "Default" in any case and returns its stored spelling, e.g.
	 * "DEFAULT". Otherwise it returns the first entry's name, or "" if that entry has no name.
	 */
	public static String getDefaultCommandName(Context context) {
		JSONArray commands = loadCommands(context);
		for (int i=0;i<commands.length();i++) {
			try {
				JSONObject current = commands.getJSONObject(i);
				if (current.getString("name").equalsIgnoreCase("Default")) {
					return current.getString("name");
				}
			} catch (JSONException jex) {
				// ignore
			}
		}
		String defaultCommand = "";
		try {
			defaultCommand = commands.getJSONObject(0).getString("name");
		} catch (JSONException jex) {
			// ignore - name will be ""
		}
		return defaultCommand;
	}

	/**
	 * Exact, case-sensitive match; an unknown name returns "", the same as an entry whose stored
	 * command is empty.
	 */
	public static String getCommandForName(Context context,String name) {
		JSONArray commands = loadCommands(context);
		for (int i=0;i<commands.length();i++) {
			try {
				JSONObject current = commands.getJSONObject(i);
				if (current.getString("name").equals(name)) {
					return current.getString("command");
				}
			} catch (JSONException jex) {
				// ignore
			}
		}
		return "";
	}

	/**
	 * A name already present makes this a no-op with no feedback to the caller.
	 */
	public static void addCommand(Context context,String name,String command) {
		JSONArray commands = loadCommands(context);
		if (!containsName(commands,name)) {
			JSONObject json = new JSONObject();
			try {
				json.put("name",name);
				json.put("command",command);
			} catch (JSONException e) {
			}
			commands.put(json);
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			prefs.edit().putString(COMMANDS_KEY,commands.toString()).commit();
		}
	}

	/**
	 * Example: with entries A and B, update("A","B",...) returns false and writes nothing. The
	 * array is written back even when no entry matched oldName, in which case false is returned.
	 */
	public static boolean updateCommand(Context context,String oldName,String name,String command) {
		boolean updated = false;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		JSONArray commands = loadCommands(context);
		// The name.equals(oldName) exception lets an entry keep its name while only its command
		// changes.
		if (containsName(commands,name) && !name.equals(oldName)) {
			return false;
		}
		for (int i=0;i<commands.length();i++) {
			try {
				JSONObject current = commands.getJSONObject(i);
				if (current.getString("name").equals(oldName)) {
					current.put("name",name);
					current.put("command",command);
					updated = true;
				}
			} catch (JSONException e) {
			}
		}
		prefs.edit().putString(COMMANDS_KEY,commands.toString()).commit();
		return updated;
	}

	/**
	 * Case-sensitive, unlike the "Default" lookup; entries without a string name are skipped.
	 */
	public static boolean containsName(JSONArray commands, String name) {
		for (int i=0;i<commands.length();i++) {
			try {
				JSONObject json = commands.getJSONObject(i);
				if (json.getString("name").equals(name)) {
					return true;
				}
			} catch (JSONException jex) {
				// ignore
			}
		}
		return false;
	}

	/**
	 * Same selection rule as getDefaultCommandName, so both refer to the same entry; changing one
	 * rule without the other would pair a name with another entry's command.
	 */
	public static String getDefaultCommand(Context context) {
		JSONArray commands = loadCommands(context);
		for (int i=0;i<commands.length();i++) {
			try {
				JSONObject current = commands.getJSONObject(i);
				if (current.getString("name").equalsIgnoreCase("Default")) {
					return current.getString("command");
				}
			} catch (JSONException jex) {
				// ignore
			}
		}
		String defaultCommand = "";
		try {
			defaultCommand = commands.getJSONObject(0).getString("command");
		} catch (JSONException jex) {
			// ignore - command will be ""
		}
		return defaultCommand;
	}

	/**
	 * Malformed text gives an empty array, which loadCommands then fills with the default entry.
	 */
	public static JSONArray parseCommands(String sValue) {
		JSONArray result = null;
		try {
			result = new JSONArray(sValue);
		} catch (JSONException e) {
			// invalid JSON yields an empty array below
		}
		return result != null ? result : new JSONArray();
	}

	/**
	 * Drops every entry with that name. Removing the last one saves an empty array, and the next
	 * load shows the Default entry again in memory only.
	 */
	public static void removeCommand(Context context,String name) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		JSONArray commands = loadCommands(context);
		JSONArray result = new JSONArray();
		for (int i=0;i<commands.length();i++) {
			try {
				JSONObject current = commands.getJSONObject(i);
				if (!current.getString("name").equals(name)) {
					result.put(current);
				}
			} catch (JSONException e) {
			}
		}
		prefs.edit().putString(COMMANDS_KEY,result.toString()).commit();
	}

	/**
	 * Migration runs on every load. A missing key parses to a one-entry Default array, and an
	 * empty stored array gets the same entry added in memory, without saving it.
	 */
	public static JSONArray loadCommands(Context context) {
		// cater for previous configurations
		migrateLegacyCommand(context);
		JSONArray commands = parseCommands(
				PreferenceManager.getDefaultSharedPreferences(context).getString(
						COMMANDS_KEY,
						"[{\"name\" : \"" + DEFAULT_NAME + "\", \"command\" : \"" + DEFAULT_COMMAND + "\"}]"));
		if (commands.length() == 0) {
			JSONObject defaultCommand = new JSONObject();
			try {
				defaultCommand.put("name",DEFAULT_NAME);
				defaultCommand.put("command",DEFAULT_COMMAND);
				commands.put(defaultCommand);
			} catch (JSONException e) {
				// ignore
			}
		}
		return commands;
	}

	/**
	 * Names are shown in stored order, so list positions match array indexes; the footer button
	 * sits after them.
	 */
	public void refreshList() {
		JSONArray commands = loadCommands(this);
		adapter.clear();
		for (int i=0;i<commands.length();i++) {
			try {
				JSONObject current = commands.getJSONObject(i);
				adapter.add(current.getString("name"));
			} catch (JSONException jex) {
				// ignore
			}
		}
	}

	private static final String DEFAULT_NAME = "Default";

	private static final String DEFAULT_COMMAND = "${omxcommand} ${url}";

	/**
	 * The dialog is pre-filled with the command currently stored under the name.
	 */
	void showEditDialog(String name) {
		EditUrlCommandDialog newFragment = EditUrlCommandDialog.newInstance(getCommandForName(this,name), name);
		newFragment.show(getSupportFragmentManager(), "urlCommandEditDialog");
	}

	ListView urlList;
	
	int selectedIndex = -1;

	ActionMode actionMode;

	private Button addButton;

	private ArrayAdapter adapter;

	/**
	 * Legacy value other than the default overwrites the whole commands key with a single
	 * "Default" entry that carries it. A legacy value equal to the default, or no legacy value,
	 * leads only to removal.
	 */
	private static void migrateLegacyCommand(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String legacyCommand = prefs.getString(LEGACY_SINGLE_COMMAND_KEY,DEFAULT_COMMAND);
		if (!legacyCommand.equals(DEFAULT_COMMAND)) {
			JSONArray commands = new JSONArray();
			JSONObject defaultObject = new JSONObject();
			try {
				defaultObject.put("name","Default");
				defaultObject.put("command",legacyCommand);
				commands.put(defaultObject);
			} catch (JSONException e) {
			}
			prefs.edit().putString(COMMANDS_KEY,commands.toString()).commit();
		}
		// Removing the legacy key makes the migration run once, so later edits to the list are not
		// overwritten.
		prefs.edit().remove(LEGACY_SINGLE_COMMAND_KEY).commit();
	}
	
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupLongClick() {
		// Long-press action mode needs API 11; older platforms use the context menu registered in
		// onCreate instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			final URLCommandActionModeCallback callback = new URLCommandActionModeCallback(this);
			urlList.setOnItemLongClickListener(new URLCommandLongClickListener(this,callback));
		}
	}

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void finishActionMode() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && actionMode != null) {
			actionMode.finish();
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The name comes from the tapped row's text, so rows must show the exact stored name for
		// delete and edit to find it.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		TextView textView = (TextView)info.targetView;
		String name = textView.getText().toString();
		switch (item.getItemId()) {
			case R.id.context_url_delete:
				removeCommand(this,name);
				refreshList();
				return true;
			case R.id.context_url_edit:
				showEditDialog(name);
				return true;
			default:
				return super.onContextItemSelected(item);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_url_command);
		urlList = (ListView)findViewById(R.id.url_command_listing);
		// The footer is added before setAdapter because older ListView versions reject
		// addFooterView after an adapter is set.
		addButton = new Button(this);
		addButton.setText("Add");
		addButton.setOnClickListener(new URLCommandAddClickListener(this));
		urlList.addFooterView(addButton);
		adapter = new ArrayAdapter(
				this,
				android.R.layout.simple_list_item_1);
		urlList.setAdapter(adapter);
		urlList.setOnItemClickListener(new URLCommandItemClickListener(this));
		refreshList();
		setupLongClick();
        // Context menu only below Honeycomb, the complement of setupLongClick.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            registerForContextMenu(urlList);
        }
	}

	@Override
	public void onCreateContextMenu(android.view.ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.context_url_command, menu);
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
