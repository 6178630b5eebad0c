package com.cynerix.omxremote;

import android.view.ActionMode;
import android.view.View;
import android.widget.AdapterView;

/**
 * Starts the URL action bar on long press. A non-null activity.actionMode blocks a second one
 * until onDestroyActionMode clears it.
 */
class UrlLongClickListener implements AdapterView.OnItemLongClickListener {

	final MainActivity activity;
	private final ActionMode.Callback callback;
	
	UrlLongClickListener(final MainActivity a, final ActionMode.Callback cb) {
		this.activity = a;
		this.callback = cb;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		boolean rv = false;
		// do ActionMode stuff if we're not already showing an action mode
		// Lock to only allow one at a time
		if (activity.actionMode != null) {
			rv = false;
		}
		else {
			// show the action bar with the options for the selected URL
			activity.selectedPosition = position;
			// The position is set before starting so that onCreateActionMode reads the pressed
			// row.
			activity.actionMode = activity.startActionMode(callback);
			view.setSelected(true);
			rv = true;
		}
        return rv;
	}

}
