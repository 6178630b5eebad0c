/*
 * OK handler used when PassphraseDialog's initial flag is false. It clears the current directory
 * on the hosting MainActivity, then sends the typed passphrase in a local MainActivity.CONNECT
 * broadcast.
 */
package com.cynerix.omxremote.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.cynerix.omxremote.MainActivity;

class PassphraseConnectListener implements DialogInterface.OnClickListener {

    final PassphraseDialog dialog;
    private final EditText passphraseText;

    PassphraseConnectListener(PassphraseDialog _dialog, EditText _passphraseText) {
        dialog = _dialog;
        passphraseText = _passphraseText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The passphrase is read at click time and sent even if it is empty. LocalBroadcastManager
        // keeps the broadcast within this app's process.
        String passphrase = passphraseText.getText().toString();
        ((MainActivity)this.dialog.getActivity()).clearCurrentDir();
        // Ask the app to connect using the entered passphrase
        LocalBroadcastManager.getInstance(this.dialog.getActivity()).sendBroadcast(new Intent("MainActivity.CONNECT").putExtra("passphrase", passphrase));
    }

}
