/*
 * Prompts for a passphrase in a masked field, and the initial flag chooses what OK does. True
 * starts SshService with the passphrase; false clears the directory and sends a local connect
 * broadcast. Both listeners read the same field at click time, and Cancel does nothing.
 */
package com.cynerix.omxremote.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.cynerix.omxremote.R;

public class PassphraseDialog extends DialogFragment {

    /**
     * The flag is kept in the arguments, so the choice of OK listener is made again if the
     * fragment is recreated.
     */
    public static PassphraseDialog newInstance(boolean initial) {
        PassphraseDialog dialog = new PassphraseDialog();
        Bundle args = new Bundle();
        args.putBoolean("initial", initial);
        dialog.setArguments(args);
        return dialog;        
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        boolean initial = getArguments().getBoolean("initial");
 
        final EditText passphrase = new EditText(getActivity());
        passphrase.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);

        DialogInterface.OnClickListener okListener;
        if (initial) {
            okListener = new PassphraseStartServiceListener(this, passphrase);
        }
        else {
            okListener = new PassphraseConnectListener(this, passphrase);
        }
        // The title reuses the string resource that KeyGenerationDialog shows.
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
        .setTitle(R.string.dialog_key_gen_title)
        .setMessage(R.string.dialog_enter_pasphrase_message)
        .setView(passphrase)
        .setPositiveButton(getString(R.string.dialog_ok), okListener)
        .setNegativeButton(getString(R.string.dialog_cancel), new PassphraseCancelListener(this))
        .create();

        return dialog;

    }
}
