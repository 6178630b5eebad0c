/*
 * Opens a NewFileTypeDialog, titled with the add-dialog string, through the activity's support
 * fragment manager under the tag "addDialog".
 */
package com.cynerix.omxremote;

import android.view.View;

import com.cynerix.omxremote.dialogs.NewFileTypeDialog;

class FileTypeAddClickListener implements View.OnClickListener {
    final FileTypeActivity activity;

    FileTypeAddClickListener(FileTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NewFileTypeDialog.newInstance(R.string.dialog_add_title).show(this.activity.getSupportFragmentManager(), "addDialog");
    }
}
