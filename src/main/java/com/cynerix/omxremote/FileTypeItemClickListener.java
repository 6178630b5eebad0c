/*
 * On a tap, opens the edit dialog for the tapped row's file type, read from the row's text, but
 * only while no action mode is active; during a long-press selection taps do nothing.
 */
package com.cynerix.omxremote;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class FileTypeItemClickListener implements AdapterView.OnItemClickListener {
    final FileTypeActivity activity;

    FileTypeItemClickListener(FileTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (this.activity.actionMode == null) {
            // Each row view is cast to TextView, so rows must be plain text views.
            String ext = ((TextView)view).getText().toString();
            this.activity.showEditDialog(ext);
        }
    }
}
