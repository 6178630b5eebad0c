/*
 * Main screen of a remote control for a media player: it lists a remote directory tree through the
 * bound SshService, keeps a list of saved URLs, and starts playback by sending intents to
 * OMXService before opening PlayerActivity. Directory listings come from SshService's cache or
 * from background listing tasks. showDirectory filters them by the hidden and file-type
 * preferences, records currentDir and rebuilds the playlist of quoted video paths. Saved URLs live
 * in the default SharedPreferences as a JSON array of name, url and command objects under
 * "pref_url_list", handled by public static helpers that treat the name as the key. The options
 * menu depends on connectionState, urlPlayMode, subtitleFile and OMXService.isRunning, so code
 * that changes them calls supportInvalidateOptionsMenu.
 */
package com.cynerix.omxremote;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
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

import com.cynerix.omxremote.dialogs.EditUrlDialog;
import com.cynerix.omxremote.dialogs.PassphraseDialog;
import com.cynerix.omxremote.dialogs.ConfirmDialogFragment;
import com.cynerix.omxremote.dialogs.WarningDialogFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends android.support.v7.app.AppCompatActivity {

   /**
    * Holds SortedItem entries for the current directory; showDirectory clears and refills it, and
    * its order is the order used to build playableFiles.
    */
   ArrayAdapter fileAdapter;
   /**
    * Holds only the saved URL names, not the URLs, refilled from the JSON list by refreshUrlList.
    */
   private ArrayAdapter urlAdapter;

   TextView directoryText;
   ListView fileListView, urlListView;
   private Button addButton;
   /**
    * Absolute remote path that ends with "/", because the root preference is normalised and
    * navigate builds parents with a trailing slash, so a child path is formed by appending an
    * entry name. It is null after a disconnect or a connect without starting the service.
    */
   String currentDir;
   /**
    * Quoted full paths of the video files in the current listing, in display order, rebuilt by
    * every showDirectory call and used as the playlist when a single file is played.
    */
   private List playableFiles;

   /**
    * Unquoted full path of the chosen subtitle file; startPlayback quotes it, sends it with one
    * playback and then resets it to null.
    */
   String subtitleFile;
   /**
    * URL and command taken from a URL_PLAY launch intent in onCreate, held until playPendingUrl
    * runs.
    */
   String pendingUrl;
   /**
    * True when the URL list is shown instead of the file list; saved and restored with the
    * instance state under "url_play_mode".
    */
   private boolean urlPlayMode;

   private String pendingUrlCommand;

   /**
    * Content URI from a VIEW or SEND launch intent, held until playPendingUri runs.
    */
   Uri pendingUri;
   ActionMode actionMode;
   int selectedPosition = -1;
   private SharedPreferences prefs;
   SharedPreferences.OnSharedPreferenceChangeListener prefListener;



   SshService sshService;
   /**
    * Guards unbindSshService so that the connection is unbound only once after bindSshService.
    */
   private boolean bound;

   private BroadcastReceiver statusReceiver = new SshStatusReceiver(this);

   private ServiceConnection sshConnection = new SshServiceConnection(this);

   View directoryIndicator;

   /**
    * Drives which options menu items are visible; while it is null the menu is built as if
    * disconnected, with the connect item shown.
    */
   ConnectionState connectionState;

   /**
    * Picks the list icon: UP and DIRECTORY first, then subtitle before video for plain files. Any
    * other entry, including a file that matches neither type, falls through to the hidden or plain
    * file icon, and a leading dot marks it as hidden.
    */
   int iconFor(SortedItem item) {
      String name = item.getName();
      int icon;
      if(item.getType() == FileType.UP) {
         icon = R.drawable.ic_action_up;
      } else if(item.getType() == FileType.DIRECTORY) {
         if(this.isHidden(name)) {
            icon = R.drawable.ic_action_directory_hidden;
         } else {
            icon = R.drawable.ic_action_directory;
         }
      } else {
         if(item.getType() == FileType.FILE) {
            if(this.isSubtitleFile(name)) {
               return R.drawable.ic_action_file_subtitle;
            }

            if(this.isVideoFile(name)) {
               return R.drawable.ic_action_file_video;
            }
         }

         if(this.isHidden(name)) {
            icon = R.drawable.ic_action_file_hidden;
         } else {
            icon = R.drawable.ic_action_file;
         }
      }

      return icon;
   }

   /**
    * Runs the legacy migration before every read, so callers always see the JSON format; a missing
    * preference parses from "[]", an empty list.
    */
   public static JSONArray getUrlList(Context context) {
      migrateLegacyUrls(context);
      return URLCommandActivity.parseCommands(PreferenceManager.getDefaultSharedPreferences(context).getString("pref_url_list", "[]"));
   }

   /**
    * Rewrites the list without every entry whose name matches. An entry that fails to read as an
    * object with a name is also left out of the rewritten list.
    */
   public static void removeUrl(Context context, String name) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
      JSONArray urls = getUrlList(context);
      JSONArray remaining = new JSONArray();

      for(int i = 0; i < urls.length(); ++i) {
         try {
            JSONObject entry = urls.getJSONObject(i);
            if(!entry.getString("name").equals(name)) {
               remaining.put(entry);
            }
         } catch (JSONException e) {
         }
      }

      preferences.edit().putString("pref_url_list", remaining.toString()).commit();
   }

   /**
    * Does nothing when the name is already taken, so names stay unique. Otherwise it appends the
    * entry and commits the whole list synchronously.
    */
   public static void addUrl(Context context, String name, String url, String command) {
      JSONArray urls = getUrlList(context);
      if(!urlNameExists(urls, name)) {
         JSONObject entry = new JSONObject();

         try {
            entry.put("name", name);
            entry.put("url", url);
            entry.put("command", command);
         } catch (JSONException e) {
         }

         urls.put(entry);
         PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_url_list", urls.toString()).commit();
      }
   }

   /**
    * Hands a content URI to OMXService and refreshes the menu so the show-remote item can appear,
    * then opens the player screen.
    */
   private void playUri(Uri uri) {
      this.startService((new Intent(this, OMXService.class)).setAction("action_omx_play_content_uri").putExtra("OMXService.OMX_CONTENT_URI", uri));
      this.supportInvalidateOptionsMenu();
      this.startActivity(new Intent(this, PlayerActivity.class));
   }

   /**
    * The warning preference defaults to true, so the dialog is shown until its key is set to
    * false; with the warning off the shutdown command runs at once.
    */
   private void confirmShutdown(String warnKey, int message, int title) {
      if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean(warnKey, true)) {
         WarningDialogFragment.newInstance(title, message, warnKey).show(this.getSupportFragmentManager(), "shutdownDialog");
      } else {
         this.shutdown();
      }

   }

   /**
    * Plays every video file of a listing in order. For example, items a.mkv, b.srt and c.mp4 in
    * "/films/" give the playlist "/films/a.mkv", "/films/c.mp4", starting at the first with
    * auto-advance on. An empty result starts nothing.
    */
   void playFiles(String dir, List items) {
      ArrayList playlist = new ArrayList();
      Iterator iterator = items.iterator();

      while(iterator.hasNext()) {
         SortedItem item = (SortedItem)iterator.next();
         if(item.getType() == FileType.FILE && this.isVideoFile(item.getName())) {
            playlist.add(this.quotePath(dir + item.getName()));
         }
      }

      if(playlist.size() > 0) {
         this.playPlaylistWithCommand((String)playlist.get(0), playlist, false, true, null);
      }

   }

   private void playPlaylist(String file, List playlist, boolean isUrl) {
      this.playPlaylistWithCommand(file, playlist, isUrl, false, null);
   }

   /**
    * Both wrappers send a non-direct request; only playPendingUrl passes isDirectUrl as true.
    */
   private void playPlaylistWithCommand(String file, List playlist, boolean isUrl, boolean autoAdvance, String urlCommand) {
      this.startPlayback(file, playlist, isUrl, autoAdvance, urlCommand, false);
   }

   private void startPlayback(String file, List playlist, boolean isUrl, boolean autoAdvance, String urlCommand, boolean isDirectUrl) {
      // The quoted start file travels as the intent action, and the playlist as a String array. A
      // null subtitleFile stays null through quotePath.
      this.startService((new Intent(this, OMXService.class)).setAction(this.quotePath(file)).putExtra("subtitle_file", this.quotePath(this.subtitleFile)).putExtra("playlist", (String[])playlist.toArray(new String[playlist.size()])).putExtra("is_url", isUrl).putExtra("is_direct_url", isDirectUrl).putExtra("auto_advance", autoAdvance).putExtra("url_play_command", urlCommand));
      // The subtitle choice applies to this one playback only; the menu is refreshed afterwards so
      // the clear-subtitles item hides.
      this.subtitleFile = null;
      this.supportInvalidateOptionsMenu();
      this.startActivity(new Intent(this, PlayerActivity.class));
   }

   /**
    * Renaming to a name used by another entry is refused with false; keeping the same name is
    * allowed. Every entry named oldName is overwritten, and the list is committed even when none
    * matched, in which case the method returns false.
    */
   public static boolean updateUrl(Context context, String oldName, String newName, String url, String command) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
      JSONArray urls = getUrlList(context);
      if(urlNameExists(urls, newName) && !newName.equals(oldName)) {
         return false;
      } else {
         boolean updated = false;

         for(int i = 0; i < urls.length(); ++i) {
            try {
               JSONObject entry = urls.getJSONObject(i);
               if(entry.getString("name").equals(oldName)) {
                  entry.put("name", newName);
                  entry.put("url", url);
                  entry.put("command", command);
                  updated = true;
               }
            } catch (JSONException e) {
            }
         }

         preferences.edit().putString("pref_url_list", urls.toString()).commit();
         return updated;
      }
   }

   /**
    * The preference holds a JSON list of types, parsed with the same parser as the URL commands
    * and falling back to the given default list when unset.
    */
   private boolean matchesFileType(String extension, String prefKey, String defaultTypes) {
      return FileTypeActivity.containsType(URLCommandActivity.parseCommands(this.prefs.getString(prefKey, defaultTypes)), extension);
   }

   /**
    * Entries that cannot be read as an object with a name are skipped rather than stopping the
    * search.
    */
   public static boolean urlNameExists(JSONArray urls, String name) {
      for(int i = 0; i < urls.length(); ++i) {
         try {
            if(urls.getJSONObject(i).getString("name").equals(name)) {
               return true;
            }
         } catch (JSONException e) {
         }
      }

      return false;
   }

   /**
    * Returns the first matching entry's url, or an empty string when no entry has that name.
    */
   public static String getUrlForName(Context context, String name) {
      JSONArray urls = getUrlList(context);

      for(int i = 0; i < urls.length(); ++i) {
         try {
            JSONObject entry = urls.getJSONObject(i);
            if(entry.getString("name").equals(name)) {
               return entry.getString("url");
            }
         } catch (JSONException e) {
         }
      }

      return "";
   }

   // Converts the old "|"-separated URL preference into the JSON URL list.
   private static void migrateLegacyUrls(Context context) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
      // An absent or empty legacy preference leaves the JSON list untouched.
      String legacyUrls = preferences.getString("pref_urls", "");
      if(!legacyUrls.equals("")) {
         JSONArray urls = new JSONArray();
         // Each "|"-separated part becomes one entry whose name and url are both that part; for
         // example "a|b" yields two entries named "a" and "b".
         String[] parts = legacyUrls.split("\\|");
         int length = parts.length;

         for(int i = 0; i < length; ++i) {
            String url = parts[i];
            JSONObject entry = new JSONObject();

            try {
               entry.put("name", url);
               entry.put("url", url);
               // Every migrated entry gets the name of the first stored command. If that lookup
               // throws, the entry is skipped.
               entry.put("command", URLCommandActivity.loadCommands(context).getJSONObject(0).getString("name"));
               urls.put(entry);
            } catch (JSONException e) {
            }
         }

         // The legacy URLs replace any existing JSON list rather than being merged into it.
         preferences.edit().putString("pref_url_list", urls.toString()).commit();
      }

      // Removing the old key makes each later call a no-op, so migration happens only once.
      preferences.edit().remove("pref_urls").commit();
   }

   /**
    * Starts the given file with the whole current directory's video list as its playlist, without
    * auto-advance.
    */
   void playWithPlaylist(String file) {
      this.playPlaylist(file, this.playableFiles, false);
   }

   /**
    * Mirrors confirmShutdown, but shows the confirm dialog and runs the reboot command.
    */
   private void confirmReboot(String warnKey, int message, int title) {
      if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean(warnKey, true)) {
         ConfirmDialogFragment.newInstance(title, message, warnKey).show(this.getSupportFragmentManager(), "rebootDialog");
      } else {
         this.reboot();
      }

   }

   void showDirectory(String dir, List items) {
      this.fileAdapter.clear();
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
      // The root preference is normalised to end with "/" so it can be compared with currentDir,
      // which always carries a trailing slash.
      String rootPref = preferences.getString("pref_root_dir", "/");
      String rootDir;
      if(!rootPref.endsWith("/")) {
         rootDir = rootPref + "/";
      } else {
         rootDir = rootPref;
      }

      this.currentDir = dir;
      // No ".." entry is added at the configured root or at "/", so the user cannot browse above
      // either.
      if(!this.currentDir.equals(rootDir) && !this.currentDir.equals("/")) {
         this.fileAdapter.add(new SortedItem("..", FileType.UP));
      }

      boolean showHidden = preferences.getBoolean("pref_show_hidden", true);
      boolean showUnknown = preferences.getBoolean("pref_show_unknown", true);
      Iterator iterator = items.iterator();

      while(iterator.hasNext()) {
         SortedItem item = (SortedItem)iterator.next();
         // An item is kept only if it passes both filters: hidden names need the show-hidden
         // preference, and names that are not directories, subtitles or videos need the
         // show-unknown preference. Both preferences default to true.
         if((showHidden || !this.isHidden(item.getName())) && (showUnknown || this.isListable(item.getName()))) {
            this.fileAdapter.add(item);
         }
      }

      // Scrolls the list back to its top for the new directory.
      this.fileListView.setSelectionAfterHeaderView();
      if(this.urlPlayMode) {
         this.urlListView.setVisibility(View.VISIBLE);
      } else {
         this.fileListView.setVisibility(View.VISIBLE);
      }

      // The list object is reused when it exists, so any reference to it sees the new contents.
      if(this.playableFiles == null) {
         this.playableFiles = new ArrayList();
      } else {
         this.playableFiles.clear();
      }

      int count = this.fileAdapter.getCount();

      // Reads back the filtered adapter rather than the raw items, so hidden files excluded by the
      // preference are not added to the playlist.
      for(int i = 0; i < count; ++i) {
         SortedItem entry = (SortedItem)this.fileAdapter.getItem(i);
         if(entry.getType() != FileType.DIRECTORY && this.isVideoFile(entry.getName())) {
            this.playableFiles.add(this.quotePath(this.currentDir + entry.getName()));
         }
      }

   }

   /**
    * With a passphrase configured, the dialog takes over and receives startService. Otherwise
    * startService starts SshService, while false clears currentDir and broadcasts
    * "MainActivity.CONNECT" locally.
    */
   private void connect(boolean startService) {
      if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_key_uses_passphrase", false)) {
         PassphraseDialog.newInstance(startService).show(this.getSupportFragmentManager(), "connectWithPassphraseDialog");
      } else if(startService) {
         this.startService(new Intent(this, SshService.class));
      } else {
         this.currentDir = null;
         LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("MainActivity.CONNECT"));
      }
   }

   /**
    * Same lookup as getUrlForName, returning the command field, or an empty string when the name
    * is absent.
    */
   public static String getUrlCommand(Context context, String name) {
      JSONArray urls = getUrlList(context);

      for(int i = 0; i < urls.length(); ++i) {
         try {
            JSONObject entry = urls.getJSONObject(i);
            if(entry.getString("name").equals(name)) {
               return entry.getString("command");
            }
         } catch (JSONException e) {
         }
      }

      return "";
   }

   // Plays the video files of the given directory, fetching its listing first if it isn't cached.
   final void openEntry(String name) {
      String dir;
      // For ".." the current directory itself is played; any other name is appended to currentDir,
      // and directory names already end with "/".
      if(name.equals("..")) {
         dir = this.currentDir;
      } else {
         dir = this.currentDir + name;
      }

      List items = this.sshService.getCachedList(dir);
      // On a cache miss the listing task runs asynchronously, so playback starts only when it
      // completes.
      if(items == null) {
         new DirectoryListing(this).execute(dir);
      } else {
         this.playFiles(dir, items);
      }

   }

   private boolean isListable(String name) {
      return this.isDirectory(name) || this.isSubtitleFile(name) || this.isVideoFile(name);
   }

   /**
    * A leading dot alone decides hiddenness, so ".." also counts as hidden.
    */
   private boolean isHidden(String name) {
      return name.startsWith(".");
   }

   /**
    * Directory names in listings carry a trailing "/", which is also what navigate and openEntry
    * rely on when joining paths.
    */
   final boolean isDirectory(String name) {
      return name.endsWith("/") || name.equals("..");
   }

   final boolean isSubtitleFile(String name) {
      // The text after the last dot is the extension, so "show.s01.srt" checks "srt". A name with
      // no dot is never a subtitle.
      int dot = name.lastIndexOf('.');
      return dot == -1?false:this.matchesFileType(name.substring(dot + 1), "pref_file_type_subtitles", FileTypeActivity.DEFAULT_SUBTITLE_TYPES);
   }

   final boolean isVideoFile(String name) {
      int dot = name.lastIndexOf('.');
      return dot == -1?false:this.matchesFileType(name.substring(dot + 1), "pref_file_type_video", FileTypeActivity.DEFAULT_VIDEO_TYPES);
   }

   /**
    * A null directory is ignored. A cached listing is shown at once, and anything else is fetched
    * asynchronously by DirectoryListingTask.
    */
   final void loadDirectory(String dir) {
      if(dir != null) {
         List items = this.sshService.getCachedList(dir);
         if(items == null) {
            new DirectoryListingTask(this).execute(dir);
         } else {
            this.showDirectory(dir, items);
         }

      }
   }

   final void navigate(String name) {
      String rootDir = this.getRootDir();
      // Builds the parent by dropping the last path segment. For example, "/media/movies/" splits
      // into "", "media", "movies"; the loop keeps only "media", giving "/media/".
      if(name.equals("..") && this.currentDir != rootDir) {
         String[] parts = this.currentDir.split("/");
         String parent = "/";

         for(int i = 0; i < parts.length - 1; ++i) {
            if(!parts[i].equals("")) {
               parent = parent + parts[i] + "/";
            }
         }

         this.loadDirectory(parent);
      } else if(name.endsWith("/")) {
         this.loadDirectory(this.currentDir + name);
      }

   }

   final void playAllUrls(String url) {
      // The last adapter entry is the "Add" footer button.
      int count = this.urlListView.getAdapter().getCount();
      ArrayList playlist = new ArrayList();

      // Each list entry is quoted and added to the playlist, and the chosen entry is passed as the
      // start item.
      for(int i = 0; i < count - 1; ++i) {
         playlist.add(this.quotePath(this.urlListView.getAdapter().getItem(i).toString()));
      }

      this.playPlaylist(url, playlist, true);
   }

   /**
    * Produces a double-quoted string for a shell command. Backslash, double quote, dollar and
    * backtick are each prefixed with a backslash, so a"b becomes "a\"b". A value already wrapped
    * in double quotes is returned unchanged, and null stays null.
    */
   final String quotePath(String path) {
      String quoted = null;
      if(path != null) {
         if(path.startsWith("\"") && path.endsWith("\"")) {
            quoted = path;
         } else {
            quoted = "\"" + path.replaceAll("([\\\\\"$`])", "\\\\$1") + "\"";
         }
      }

      return quoted;
   }

   final void playPendingUrl() {
      ArrayList playlist = new ArrayList();
      // The raw URL is passed as the start item and quoted inside startPlayback, while the
      // playlist gets the quoted copy.
      playlist.add(this.quotePath(this.pendingUrl));
      // This is the only playback marked as a direct URL, and it uses the command saved from the
      // launch intent.
      this.startPlayback(this.pendingUrl, playlist, true, false, this.pendingUrlCommand, true);
      // Clearing the field means the same URL is not played a second time.
      this.pendingUrl = null;
   }

   final void playPendingUri() {
      this.playUri(this.pendingUri);
      this.pendingUri = null;
   }

   @TargetApi(Build.VERSION_CODES.HONEYCOMB)
   private void setupUrlLongClick() {
      // Long-press action modes exist only from Honeycomb on; older devices use the context menus
      // registered in onCreate instead.
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
         UrlActionModeCallback callback = new UrlActionModeCallback(this);
         this.urlListView.setOnItemLongClickListener(new UrlLongClickListener(this, callback));
      }

   }

   @TargetApi(Build.VERSION_CODES.HONEYCOMB)
   private void setupFileLongClick() {
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
         FileActionModeCallback callback = new FileActionModeCallback(this);
         this.fileListView.setOnItemLongClickListener(new FileLongClickListener(this, callback));
      }

   }

   private void openSettings() {
      // From Honeycomb on, SettingsActivity is used; older devices get SettingsCompatActivity.
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
         this.startActivity(new Intent(this, SettingsActivity.class));
      } else {
         this.startActivity(new Intent(this, SettingsCompatActivity.class));
      }

   }

   /**
    * Returns the root preference, default "/", with a trailing "/" added when missing, so "/media"
    * becomes "/media/".
    */
   final String getRootDir() {
      String rootDir = PreferenceManager.getDefaultSharedPreferences(this).getString("pref_root_dir", "/");
      return !rootDir.endsWith("/")?rootDir + "/":rootDir;
   }

   /**
    * Rebuilds the adapter from the stored JSON list so additions, edits and deletions made
    * elsewhere appear; unreadable entries are skipped.
    */
   public void refreshUrlList() {
      JSONArray urls = getUrlList(this);
      this.urlAdapter.clear();

      for(int i = 0; i < urls.length(); ++i) {
         try {
            JSONObject entry = urls.getJSONObject(i);
            this.urlAdapter.add(entry.getString("name"));
         } catch (JSONException e) {
         }
      }

   }

   @TargetApi(Build.VERSION_CODES.HONEYCOMB)
   public void finishActionMode() {
      // The action mode exists only on Honeycomb and later, and is null while no mode is active.
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && this.actionMode != null) {
         this.actionMode.finish();
      }

   }

   void bindSshService() {
      // BIND_AUTO_CREATE creates the service if needed; the flag is set right away, before the
      // connection callback arrives.
      this.bindService(new Intent(this, SshService.class), this.sshConnection, Context.BIND_AUTO_CREATE);
      this.bound = true;
   }

   void unbindSshService() {
      if(this.bound) {
         this.unbindService(this.sshConnection);
         this.bound = false;
      }

   }

   public void clearCurrentDir() {
      this.currentDir = null;
   }

   public void shutdown() {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
      // Runs the shutdown command from preferences, defaulting to "shutdown -h now", in a
      // background task.
      new ShutdownTask(this).execute(preferences.getString("pref_shutdown_command", "shutdown -h now"));
   }

   public boolean onContextItemSelected(MenuItem item) {
      AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
      // The entry name is read from the pressed row's TextView text, which is the displayed name,
      // so directory names keep their trailing "/".
      String name = ((TextView)menuInfo.targetView).getText().toString();
      boolean handled = true;
      switch(item.getItemId()) {
      case R.id.context_play:
         if(!this.isDirectory(name)) {
            // A file is played with the current directory's video list as its playlist, while a
            // directory has all its videos played.
            this.playWithPlaylist(this.currentDir + name);
         } else {
            this.openEntry(name);
         }
         break;
      case R.id.context_set_subtitles:
         if(this.isSubtitleFile(name)) {
            // Stores the unquoted full path; it is quoted when the next playback starts, and the
            // menu is refreshed to show the clear item.
            this.subtitleFile = this.currentDir + name;
            this.supportInvalidateOptionsMenu();
         }
         break;
      case R.id.context_info:
         if(!this.isDirectory(name)) {
            new FileInfoTask(this).execute(this.quotePath(this.currentDir + name));
         }
         break;
      case R.id.context_imdb:
         try {
            // Builds a search query from the file name. For example, "The.Matrix.1999.mkv" loses
            // its three-character extension, then each run of other characters becomes "%20",
            // giving "The%20Matrix%201999" once leading and trailing "%20" are trimmed.
            String title = name.replaceAll("\\.[a-zA-Z0-9]{3}$", "");
            String query = title.replaceAll("[^a-zA-Z0-9]+", "%20").replaceAll("^%20|%20$", "");
            Intent imdbIntent = new Intent("android.intent.action.VIEW", Uri.parse("imdb:///find?q=" + query));
            this.startActivity(imdbIntent);
         } catch (Exception e) {
         }
         break;
      case R.id.context_change_dir:
         if(this.isDirectory(name)) {
            this.navigate(name);
         }
         break;
      case R.id.context_url_play:
         this.playAllUrls(name);
         break;
      case R.id.context_url_edit:
         EditUrlDialog.newInstance(getUrlCommand(this, name), getUrlForName(this, name), name).show(this.getSupportFragmentManager(), "urlEditDialog");
         break;
      // The stored list is rewritten and then reloaded so the deleted name disappears from the
      // screen.
      case R.id.context_url_delete:
         removeUrl(this, name);
         this.refreshUrlList();
         break;
      default:
         handled = super.onContextItemSelected(item);
      }

      return handled;
   }

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_main);
      this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
      this.prefListener = new PreferencesListener(this);
      // The listener is registered here and unregistered in onDestroy, so the two must stay
      // paired.
      this.prefs.registerOnSharedPreferenceChangeListener(this.prefListener);
      this.directoryIndicator = this.findViewById(R.id.directoryListingIndicator);
      this.directoryText = (TextView)this.findViewById(R.id.text_directory);
      this.fileListView = (ListView)this.findViewById(R.id.directory_listing);
      // The activity is passed twice, as Context and as owner, which lets the adapter call back
      // into methods such as iconFor.
      this.fileAdapter = new EntryAdapter(this, this, android.R.layout.simple_list_item_1);
      this.fileListView.setAdapter(this.fileAdapter);
      this.fileListView.setOnItemClickListener(new FileBrowserClickListener(this));
      this.urlListView = (ListView)this.findViewById(R.id.url_listing);
      this.addButton = new Button(this);
      this.addButton.setText("Add");
      this.addButton.setOnClickListener(new AddUrlClickListener(this));
      // The Add button is a footer view, so the URL adapter count seen through the list is one
      // higher than the number of saved URLs, as playAllUrls assumes. On older Android a footer
      // must also be added before setAdapter.
      this.urlListView.addFooterView(this.addButton);
      this.urlAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1);
      this.urlListView.setAdapter(this.urlAdapter);
      this.urlListView.setOnItemClickListener(new TextItemClickListener(this));
      this.urlPlayMode = false;
      this.setupUrlLongClick();
      this.setupFileLongClick();
      // Before Honeycomb, long-press falls back to classic context menus on both lists.
      if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
         this.registerForContextMenu(this.fileListView);
         this.registerForContextMenu(this.urlListView);
      }

      this.bindSshService();
      // One receiver handles player started and finished events and SshService status broadcasts.
      IntentFilter filter = new IntentFilter("OMXfinished");
      filter.addAction("OMXstarted");
      filter.addAction("SshService");
      LocalBroadcastManager.getInstance(this).registerReceiver(this.statusReceiver, filter);
      // The launch intent is handled only on a fresh start; after recreation the saved state is
      // used instead, so a URL or URI is not queued twice.
      if(savedInstanceState == null) {
         Intent intent = this.getIntent();
         if(intent != null) {
            String action = intent.getAction();
            if("MainActivity.URL_PLAY".equals(action)) {
               String url = intent.getExtras().getString("MainActivity.EXTRA_URL");
               String urlCommand = intent.getExtras().getString("MainActivity.EXTRA_URL_COMMAND");
               this.urlPlayMode = true;
               this.pendingUrl = url;
               this.pendingUrlCommand = urlCommand;
            } else if("android.intent.action.VIEW".equals(action)) {
               this.pendingUri = intent.getData();
            } else if("android.intent.action.SEND".equals(action) && intent.hasExtra("android.intent.extra.STREAM")) {
               Bundle extras = intent.getExtras();
               this.pendingUri = (Uri)extras.get("android.intent.extra.STREAM");
            }
         }

         SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
         // Without a hostname there is nothing to connect to, so first-run settings are opened
         // instead of starting the service.
         if(preferences.getString("pref_hostname", "").equals("")) {
            Intent settingsIntent = new Intent(this, InitialSettingsActivity.class);
            this.startActivity(settingsIntent);
         } else {
            this.connect(true);
         }
      }

   }

   public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
      super.onCreateContextMenu(menu, view, menuInfo);
      MenuInflater inflater = this.getMenuInflater();
      // File rows get the directory or file menu depending on the trailing "/" or "..". URL rows
      // always get the URL menu.
      if(view == this.fileListView) {
         String name = ((TextView)((AdapterView.AdapterContextMenuInfo)menuInfo).targetView).getText().toString();
         if(this.isDirectory(name)) {
            inflater.inflate(R.menu.context_directory, menu);
         } else {
            inflater.inflate(R.menu.context, menu);
         }

         MenuItem imdbItem = menu.findItem(R.id.context_imdb);
         MenuItem subtitlesItem = menu.findItem(R.id.context_set_subtitles);
         MenuItem playItem = menu.findItem(R.id.context_play);
         if(imdbItem != null) {
            Intent imdbIntent = new Intent("android.intent.action.VIEW", Uri.parse("imdb:///find"));
            // The IMDb item stays visible only if some installed activity can handle an imdb URI.
            if(this.getPackageManager().resolveActivity(imdbIntent, 0) == null) {
               imdbItem.setVisible(false);
            }
         }

         if(!this.isSubtitleFile(name) && subtitlesItem != null) {
            subtitlesItem.setVisible(false);
         }

         // Play stays visible for video files and directories; directories play all their videos
         // through openEntry.
         if(!this.isVideoFile(name) && !this.isDirectory(name)) {
            playItem.setVisible(false);
         }
      } else {
         inflater.inflate(R.menu.context_url, menu);
      }

   }

   public boolean onCreateOptionsMenu(Menu menu) {
      this.getMenuInflater().inflate(R.menu.main, menu);
      MenuItem killallItem = menu.findItem(R.id.action_killall);
      MenuItem disconnectItem = menu.findItem(R.id.action_disconnect);
      MenuItem connectItem = menu.findItem(R.id.action_connect);
      MenuItem showRemoteItem = menu.findItem(R.id.action_show_remote);
      MenuItem refreshItem = menu.findItem(R.id.action_refresh);
      MenuItem shutdownItem = menu.findItem(R.id.action_shutdown);
      MenuItem rebootItem = menu.findItem(R.id.action_reboot);
      MenuItem tvOffItem = menu.findItem(R.id.action_tv_off);
      MenuItem tvOnItem = menu.findItem(R.id.action_tv_on);
      MenuItem clearSubtitlesItem = menu.findItem(R.id.action_clear_subtitles);
      MenuItem fileItem = menu.findItem(R.id.action_file);
      MenuItem urlItem = menu.findItem(R.id.action_url);
      // Remote actions and the mode switch appear only when connected. The switch offers whichever
      // list is not currently shown.
      if(this.connectionState == ConnectionState.CONNECTED) {
         killallItem.setVisible(true);
         disconnectItem.setVisible(true);
         refreshItem.setVisible(true);
         shutdownItem.setVisible(true);
         rebootItem.setVisible(true);
         tvOffItem.setVisible(true);
         tvOnItem.setVisible(true);
         if(this.urlPlayMode) {
            fileItem.setVisible(true);
            urlItem.setVisible(false);
         } else {
            fileItem.setVisible(false);
            urlItem.setVisible(true);
         }
      } else {
         killallItem.setVisible(false);
         disconnectItem.setVisible(false);
         refreshItem.setVisible(false);
         shutdownItem.setVisible(false);
         rebootItem.setVisible(false);
         tvOffItem.setVisible(false);
         tvOnItem.setVisible(false);
         fileItem.setVisible(false);
         urlItem.setVisible(false);
      }

      // Connect stays visible even when connected, and is hidden only while a connection attempt
      // is in progress.
      if(this.connectionState != ConnectionState.CONNECTING && this.connectionState != ConnectionState.RECONNECTING) {
         connectItem.setVisible(true);
      } else {
         connectItem.setVisible(false);
      }

      // The show-remote item appears only while the player service reports that it is running.
      if(OMXService.isRunning()) {
         showRemoteItem.setVisible(true);
      } else {
         showRemoteItem.setVisible(false);
      }

      if(this.subtitleFile == null) {
         clearSubtitlesItem.setVisible(false);
      } else {
         clearSubtitlesItem.setVisible(true);
      }

      super.onCreateOptionsMenu(menu);
      return true;
   }

   public void onDestroy() {
      super.onDestroy();
      this.unbindSshService();
      LocalBroadcastManager.getInstance(this).unregisterReceiver(this.statusReceiver);
      this.prefs.unregisterOnSharedPreferenceChangeListener(this.prefListener);
   }

   public boolean onOptionsItemSelected(MenuItem item) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
      boolean handled = true;
      switch(item.getItemId()) {
      case R.id.action_settings:
         this.openSettings();
         break;
      case R.id.action_show_remote:
         this.startActivity(new Intent(this, PlayerActivity.class));
         break;
      case R.id.action_clear_subtitles:
         this.subtitleFile = null;
         this.supportInvalidateOptionsMenu();
         break;
      case R.id.action_connect:
         this.connect(false);
         break;
      case R.id.action_disconnect:
         this.currentDir = null;
         Intent disconnectIntent = new Intent("MainActivity.DISCONNECT");
         LocalBroadcastManager.getInstance(this).sendBroadcast(disconnectIntent);
         break;
      case R.id.action_refresh:
         // Clearing the cache forces loadDirectory to fetch a fresh listing; with no current
         // directory the root is reloaded.
         if(this.sshService != null) {
            this.sshService.clearCache();
         }

         if(this.currentDir == null) {
            this.currentDir = this.getRootDir();
         }

         this.loadDirectory(this.currentDir);
         break;
      case R.id.action_killall:
         // An explicit binary preference wins; otherwise the player command preference is used,
         // and with neither set the result is "killall omxplayer".
         String binary = preferences.getString("pref_omxplayer_binary", "");
         if(binary.equals("")) {
            binary = preferences.getString("pref_omxplayer_command", "omxplayer");
         }

         new KillAllTask(this).execute("killall " + binary);
         break;
      case R.id.action_shutdown:
         this.confirmShutdown("pref_shutdown_warn", R.string.dialog_shutdown_warning, R.string.dialog_shutdown_title);
         break;
      case R.id.action_reboot:
         this.confirmReboot("pref_reboot_warn", R.string.dialog_reboot_warning, R.string.dialog_reboot_title);
         break;
      case R.id.action_tv_off:
         // The TV off and on commands come from preferences, defaulting to "tvservice -o" and
         // "tvservice -p".
         new TvOffTask(this).execute(preferences.getString("pref_tv_off_command", "tvservice -o"));
         break;
      case R.id.action_tv_on:
         new TvOnTask(this).execute(preferences.getString("pref_tv_on_command", "tvservice -p"));
         break;
      case R.id.action_file:
         // Switching modes flips which list is visible and rebuilds the menu so the opposite
         // switch item appears.
         this.urlPlayMode = false;
         this.fileListView.setVisibility(View.VISIBLE);
         this.urlListView.setVisibility(View.GONE);
         this.supportInvalidateOptionsMenu();
         break;
      case R.id.action_url:
         this.urlPlayMode = true;
         this.fileListView.setVisibility(View.GONE);
         this.urlListView.setVisibility(View.VISIBLE);
         this.supportInvalidateOptionsMenu();
         break;
      default:
         handled = super.onOptionsItemSelected(item);
      }

      return handled;
   }

   public void onRestoreInstanceState(Bundle savedInstanceState) {
      super.onRestoreInstanceState(savedInstanceState);
      // Only the directory path and list mode are restored; the listing itself has to be loaded
      // again.
      this.currentDir = savedInstanceState.getString("cwd");
      this.urlPlayMode = savedInstanceState.getBoolean("url_play_mode");
   }

   public void onResume() {
      super.onResume();
      // The menu is rebuilt because player state may have changed while away, and the URL list is
      // reloaded to pick up edits made in other screens.
      this.supportInvalidateOptionsMenu();
      this.refreshUrlList();
   }

   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      outState.putString("cwd", this.currentDir);
      outState.putBoolean("url_play_mode", this.urlPlayMode);
   }

   public void reboot() {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
      // Runs the reboot command from preferences, defaulting to "shutdown -r now", in a background
      // task.
      new RebootTask(this).execute(preferences.getString("pref_reboot_command", "shutdown -r now"));
   }
}
