/*
 * Shows a new AddUrlCommandDialog under the tag "urlCommandAddDialog" through the activity's
 * support fragment manager whenever the add control is clicked.
 */
package com.cynerix.omxremote;

import android.view.View;

import com.cynerix.omxremote.dialogs.AddUrlCommandDialog;

class URLCommandAddClickListener implements View.OnClickListener {
    final URLCommandActivity activity;

    URLCommandAddClickListener(URLCommandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new AddUrlCommandDialog().show(this.activity.getSupportFragmentManager(), "urlCommandAddDialog");
    }
}
