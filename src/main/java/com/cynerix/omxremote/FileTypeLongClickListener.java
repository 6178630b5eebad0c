/*
 * Starts the contextual action mode on a long press. It records the pressed position in the
 * activity for the callback to read, stores the returned mode and marks the row selected. A long
 * press while a mode is already open returns false and leaves the event unconsumed.
 */
package com.cynerix.omxremote;

import android.view.ActionMode;
import android.view.View;
import android.widget.AdapterView;

class FileTypeLongClickListener implements AdapterView.OnItemLongClickListener {
    final FileTypeActivity activity;
    private final ActionMode.Callback callback;

    FileTypeLongClickListener(FileTypeActivity activity, ActionMode.Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (this.activity.actionMode == null) {
            // Set before startActionMode because the callback's onCreateActionMode reads
            // selectedIndex to decide whether to show the menu.
            this.activity.selectedIndex = position;
            this.activity.actionMode = this.activity.startActionMode(this.callback);
            view.setSelected(true);
        } else {
            return false;
        }

        return true;
    }
}
