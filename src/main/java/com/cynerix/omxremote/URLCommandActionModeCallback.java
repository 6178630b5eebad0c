/*
 * Contextual action bar for a URLCommandActivity row chosen by long press, shown only when the
 * activity holds a selected index. Delete removes the command by name through the static
 * removeCommand, refreshes the list and closes the mode; edit opens the edit dialog and keeps the
 * mode open. Destroying the mode clears the activity's actionMode, which the click listeners check
 * before acting.
 */
package com.cynerix.omxremote;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

class URLCommandActionModeCallback implements ActionMode.Callback {
    final URLCommandActivity activity;

    URLCommandActionModeCallback(URLCommandActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (this.activity.selectedIndex >= 0) {
            // The name is the adapter item's text at the index stored by
            // URLCommandLongClickListener.
            String name = this.activity.urlList
                    .getAdapter()
                    .getItem(this.activity.selectedIndex)
                    .toString();

            switch (item.getItemId()) {
                case R.id.context_url_delete:
                    URLCommandActivity.removeCommand(this.activity, name);
                    this.activity.refreshList();
                    mode.finish();
                    return true;

                case R.id.context_url_edit:
                    this.activity.showEditDialog(name);
                    return true;

                default:
                    break;
            }
        }

        return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        if (this.activity.selectedIndex < 0) {
            // Returning false aborts the mode when nothing is selected.
            return false;
        } else {
            inflater.inflate(R.menu.context_url_command, menu);
            return true;
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        this.activity.actionMode = null;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // The menu needs no update after creation, so false is returned.
        return false;
    }
}
