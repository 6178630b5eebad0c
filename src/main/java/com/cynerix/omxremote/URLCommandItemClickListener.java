/*
 * Opens the edit dialog for a tapped URL command, using the row's TextView text as the name, and
 * ignores taps while a long-press action mode is open.
 */
package com.cynerix.omxremote;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class URLCommandItemClickListener implements AdapterView.OnItemClickListener {
    final URLCommandActivity activity;

    URLCommandItemClickListener(URLCommandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (this.activity.actionMode == null) {
            String name = ((TextView) view).getText().toString();
            this.activity.showEditDialog(name);
        }
    }
}
