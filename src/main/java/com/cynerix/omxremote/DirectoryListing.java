package com.cynerix.omxremote;

import android.view.View;

import java.util.List;

/**
 * Plays the videos of a fetched directory listing in MainActivity. currentPath, sessionDown and
 * unableToList come from DirectoryListingTask.
 */
class DirectoryListing extends DirectoryListingTask {

	DirectoryListing(final MainActivity a) {
		super(a);
	}
	
	@Override
	protected void showListing(List res) {
		// play the videos of the fetched directory
		activity.playFiles(currentPath, res);
		// figure out errors
		if(sessionDown) {
			activity.directoryText.setText(activity.getString(R.string.main_error_session_down));
			activity.directoryText.setVisibility(View.VISIBLE);
		}
		// If both flags are set, this message wins because it is written last. The failed path is
		// appended to it.
		if(unableToList) {
			activity.directoryText.setText(activity.getString(R.string.main_error_unable_to_list) + currentPath);
			activity.directoryText.setVisibility(View.VISIBLE);
		}
		// remove progress indicator
		activity.directoryIndicator.setVisibility(View.GONE);
		// The file list is shown even after an error, holding whatever entries came back.
		activity.fileListView.setVisibility(View.VISIBLE);
	}
}
