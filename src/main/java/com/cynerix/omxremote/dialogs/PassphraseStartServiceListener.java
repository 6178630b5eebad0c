/*
 * OK handler for PassphraseDialog when its initial flag is true: starts SshService with the typed
 * passphrase as the passphrase extra.
 */
package com.cynerix.omxremote.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.cynerix.omxremote.SshService;

class PassphraseStartServiceListener implements DialogInterface.OnClickListener {

    final PassphraseDialog dialog;
    private final EditText passphraseText;

    PassphraseStartServiceListener(PassphraseDialog _dialog, EditText _passphraseText) {
        dialog = _dialog;
        passphraseText = _passphraseText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String passphrase = passphraseText.getText().toString();
        // startService delivers the intent whether or not the service is already running, so each
        // OK passes the current passphrase.
        this.dialog.getActivity().startService(new Intent(this.dialog.getActivity(), SshService.class).putExtra("passphrase", passphrase));
    }

}
