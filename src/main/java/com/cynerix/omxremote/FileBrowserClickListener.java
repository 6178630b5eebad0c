/*
 * Handles taps on the file list. Directories and the up entry navigate, a subtitle file is stored
 * with its directory path and the options menu is rebuilt, and a video file starts playback
 * together with its playlist.
 */
package com.cynerix.omxremote;

import android.view.View;
import android.widget.AdapterView;

class FileBrowserClickListener implements AdapterView.OnItemClickListener {
	final MainActivity activity;
	FileBrowserClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored while an action mode is active; files of any other kind are ignored as
        // well.
        if(activity.actionMode==null) {
	        SortedItem item = (SortedItem) activity.fileAdapter.getItem(position);
			if(item.getType() == FileType.DIRECTORY || item.getType() == FileType.UP) {
				activity.navigate(item.getName());
			}
			else {
				String name = item.getName();
				if(activity.isSubtitleFile(name)) {
					activity.subtitleFile = activity.currentDir+name;
					activity.supportInvalidateOptionsMenu();
				}
				else if(activity.isVideoFile(name)) {
					activity.playWithPlaylist(activity.currentDir+name);
				}
			}
        }
	}
}
