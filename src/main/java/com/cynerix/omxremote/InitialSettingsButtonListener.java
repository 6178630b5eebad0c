/*
 * Button click handler that hands control to InitialSettingsActivity.checkPassphraseAndConnect and
 * adds no logic of its own.
 */
package com.cynerix.omxremote;

import android.view.View;

class InitialSettingsButtonListener implements View.OnClickListener {
    final InitialSettingsActivity activity;

    InitialSettingsButtonListener(InitialSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.checkPassphraseAndConnect();
    }
}
