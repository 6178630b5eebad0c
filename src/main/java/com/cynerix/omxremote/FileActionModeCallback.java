package com.cynerix.omxremote;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

/**
 * Action bar for a long-pressed file or directory. Every handled action finishes the bar, and
 * unknown ids return false.
 */
class FileActionModeCallback implements ActionMode.Callback {

	final MainActivity activity;
	
	FileActionModeCallback(final MainActivity a) {
		this.activity = a;
	}
	
	/**
	 * This is where context item selection is handled
	 */
	@Override
	public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
		boolean rv = false;
		
		// A negative position means no entry is selected, so nothing runs.
		if (activity.selectedPosition >= 0) {
			// Find out what item was selected
			String fileString = activity.fileListView.getAdapter().getItem(activity.selectedPosition).toString();
			switch (item.getItemId()) {
				case R.id.context_change_dir:
					// for a directory, we allow users to navigate via the action bar
					// otherwise, we have separate explicit file type actions
					if (activity.isDirectory(fileString)) {
						// change directory
						activity.navigate(fileString);
					}
					// For a file this action only closes the bar.
					mode.finish();
					rv = true;
					break;
				case R.id.context_imdb:
					// This is where we handle the IMDB context action - send an intent to IMDB
					// app if it's installed
					// remove extension
					String imdbQuery = fileString.replaceAll("\\.[a-zA-Z0-9]{3}$", "");
					// replace weird stuff with %20 (space)
					final String spacedQuery = imdbQuery.replaceAll("[^a-zA-Z0-9]+", "%20");
					// strip leading and trailing %20
					final String trimmedQuery = spacedQuery.replaceAll("^%20|%20$", "");
					// try to launch -- eat any exceptions silently
					try {
						// For "My.Movie (2010).mkv" the steps give "My.Movie (2010)", then
						// "My%20Movie%202010%20", then "My%20Movie%202010". A four-letter
						// extension such as ".webm" stays in the query.
						final Intent searchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("imdb:///find?q=" + trimmedQuery));
						// Any failure, including no app handling imdb: URIs, is dropped without a
						// message.
						activity.startActivity(searchIntent);
					}
					catch(Exception e) {
						// really nothing we can do here, but just in case
					}
					mode.finish();
					rv = true;
					break;
				case R.id.context_info:
					// show file info
					// We don't allow info for directories
					if (!activity.isDirectory(fileString)) {
						// Name of the file or subdirectory we are displaying info on
						final String quotedPath = activity.quotePath(activity.currentDir + fileString);
						// The path is currentDir plus the entry name with no separator added, so
						// currentDir must end in one. It is quoted before it reaches the remote
						// command.
						new FileInfoTask(activity).execute(quotedPath);
					}
					mode.finish();
					rv = true;
					break;
				case R.id.context_set_subtitles:
					// set subtitles flag
					if(activity.isSubtitleFile(fileString)) {
						// The path is stored unquoted. The subtitle check alone decides whether it
						// is set.
						activity.subtitleFile = activity.currentDir + fileString;
						activity.supportInvalidateOptionsMenu();
					}
					mode.finish();
					rv = true;
					break;
				case R.id.context_play:
					if(!activity.isDirectory(fileString)) {
						// Files play through the playlist, and directories go to openEntry
						// instead.
						activity.playWithPlaylist(activity.currentDir + fileString);
					}
					else {
						activity.openEntry(fileString);
					}
					mode.finish();
					rv = true;
					break;
			}
		}
		
		return rv;
	}

	/**
	 * Run when the action (context) bar shows up for file entry
	 * If it's a directory, we show the directory menu
	 * If it's a file, we hide some actions based upon file type
	 */
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		boolean rv = false;
		
		MenuInflater mi = mode.getMenuInflater();
		// Need to make sure we have a valid list item selected
		if (activity.selectedPosition < 0) {
			rv = false;
		}
		else {
			// Name of the file or subdirectory we are displaying info on
			String fileName = activity.fileListView.getAdapter().getItem(activity.selectedPosition).toString();
			// choose menu based upon whether it's a file or directory
			if (activity.isDirectory(fileName)) {
				// Directories and files get different menus, so any item looked up below may be
				// absent.
				mi.inflate(R.menu.context_directory, menu);
			}
			else {
				mi.inflate(R.menu.context, menu);
			}
			MenuItem imdbItem = menu.findItem(R.id.context_imdb);
			MenuItem subtitleItem = menu.findItem(R.id.context_set_subtitles);
			MenuItem playItem = menu.findItem(R.id.context_play);
			// check to see if IMDB can do the search -- if not, remove IMDB action
			if (imdbItem != null) {
				// The bare find URI only tests whether some app handles imdb: URIs. If none does,
				// the IMDB item is hidden.
				final Intent searchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("imdb:///find"));
				PackageManager manager = activity.getPackageManager();
				if(manager.resolveActivity(searchIntent, 0) == null) {
					imdbItem.setVisible(false);
				}
			}
			// check for subtitle capable file types
			if (!activity.isSubtitleFile(fileName) && subtitleItem != null) {
				subtitleItem.setVisible(false);
			}
			// check for video file type -- allow play action for directories
			if (!(activity.isVideoFile(fileName)) && !(activity.isDirectory(fileName))) {
				// playItem is used without a null check, so both menus must contain context_play.
				playItem.setVisible(false);
			}
			rv = true;
		}
		
		return rv;
	}

	/**
	 * Called when action (context) bar goes away, so we enable long click once again for
	 * the file list
	 */
	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// clean up the saved action mode so we can re-enable the context menu if we had disabled
		// it while showing this one.
		activity.actionMode = null;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false reports that the menu was not changed.
		return false;
	}
}
