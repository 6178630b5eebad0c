/*
 * Dialog click handler that finishes InitialSettingsActivity, whichever dialog button it is
 * attached to.
 */
package com.cynerix.omxremote;

import android.content.DialogInterface;

class InitialSettingsCancelListener implements DialogInterface.OnClickListener {
    final InitialSettingsActivity activity;

    InitialSettingsCancelListener(InitialSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
