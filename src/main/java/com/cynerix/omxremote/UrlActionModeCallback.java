package com.cynerix.omxremote;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.cynerix.omxremote.dialogs.EditUrlDialog;

/**
 * Action bar for a long-pressed URL entry. The entry comes from selectedPosition, which the
 * long-click listener sets.
 */
class UrlActionModeCallback implements ActionMode.Callback {

	final MainActivity activity;
	
	UrlActionModeCallback(final MainActivity a) {
		this.activity = a;
	}
	/**
	 * This handles the action (context) bar when an URL is selected.
	 */
	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		boolean rv = false;
		
		// A negative position means nothing is selected, so every action returns false.
		if (activity.selectedPosition >= 0) {
			// Find out what item was selected
			String name = activity.urlListView.getAdapter().getItem(activity.selectedPosition).toString();
			// if it's one of the URL actions, we'll handle it, otherwise, we won't
			switch (item.getItemId()) {
				// The entry's text is its name and is used as the key for play, edit and delete.
				case R.id.context_url_play:
					// Play one URL
					activity.playAllUrls(name);
					rv = true;
					mode.finish();
					break;
				case R.id.context_url_edit:
					// edit the URL command text
					EditUrlDialog editUrlDialog = EditUrlDialog.newInstance(MainActivity.getUrlCommand(activity,name), MainActivity.getUrlForName(activity,name), name);
				    // The dialog gets the stored command and URL looked up by name, plus the name
				    // itself.
				    editUrlDialog.show(activity.getSupportFragmentManager(), "urlEditDialog");
					// Edit leaves the action bar open, while play and delete finish it.
					rv = true;
					break;
				case R.id.context_url_delete:
					// remove the unwanted URL from our list and refresh
					MainActivity.removeUrl(activity, name);
					// Refresh after removal so the list shows the stored URLs.
					activity.refreshUrlList();
					mode.finish();
					rv = true;
					break;
			}
		}
		return rv;
	}
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		boolean rv = false;

		MenuInflater mi = mode.getMenuInflater();
		// Need to make sure we have a valid URL item selected
		if (activity.selectedPosition < 0) {
			// invalid index
			rv = false;
		}
		else {
			// actually load the menu in
			mi.inflate(R.menu.context_url, menu);
			rv = true;
		}
		return rv;
	}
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
