package com.cynerix.omxremote;

import android.view.View;

import java.util.List;

/**
 * Plays the videos of a fetched directory listing in MainActivity. currentPath, sessionDown and
 * unableToList come from DirectoryListingTask.
 */
class DirectoryListing extends DirectoryListingTask {

	final MainActivity mainActivity;
	
	DirectoryListing(final MainActivity a) {
		super(a);
		this.mainActivity = a;
	}
	
	@Override
	protected void showListing(List res) {
		// play the videos of the fetched directory
		mainActivity.playFiles(currentPath, res);
		// figure out errors
		if(sessionDown) {
			mainActivity.directoryText.setText(mainActivity.getString(R.string.main_error_session_down));
			mainActivity.directoryText.setVisibility(View.VISIBLE);
		}
		// If both flags are set, this message wins because it is written last. The failed path is
		// appended to it.
		if(unableToList) {
			mainActivity.directoryText.setText(mainActivity.getString(R.string.main_error_unable_to_list) + currentPath);
			mainActivity.directoryText.setVisibility(View.VISIBLE);
		}
		// remove progress indicator
		mainActivity.directoryIndicator.setVisibility(View.GONE);
		// The file list is shown even after an error, holding whatever entries came back.
		mainActivity.fileListView.setVisibility(View.VISIBLE);
	}
}
