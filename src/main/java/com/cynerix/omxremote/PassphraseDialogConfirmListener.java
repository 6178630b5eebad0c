/*
 * When the dialog's confirm button is pressed, reads the typed passphrase and broadcasts it
 * locally with the action "MainActivity.CONNECT", then finishes InitialSettingsActivity.
 * SshCommandReceiver handles that action by storing the passphrase and starting a connect.
 */
package com.cynerix.omxremote;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

class PassphraseDialogConfirmListener implements DialogInterface.OnClickListener {
    final InitialSettingsActivity activity;
    private final EditText passphraseInput;

    PassphraseDialogConfirmListener(InitialSettingsActivity activity, EditText passphraseInput) {
        this.activity = activity;
        this.passphraseInput = passphraseInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String passphrase = this.passphraseInput.getText().toString();
        android.support.v4.content.LocalBroadcastManager.getInstance(this.activity).sendBroadcast(new Intent("MainActivity.CONNECT").putExtra("passphrase", passphrase));
        this.activity.finish();
    }
}
