/*
 * Asks for a passphrase in a single password-type field. OK hands that field to
 * KeyGenClickListener, which reads it on click, and Cancel goes to FinishClickListener.
 */
package com.cynerix.omxremote.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.cynerix.omxremote.R;

public class KeyGenerationDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
 
        final EditText input = new EditText(getActivity());
        // The password variation masks the typed characters, and it takes effect only when
        // combined with TYPE_CLASS_TEXT.
        input.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
        .setTitle(R.string.dialog_key_gen_title)
        .setMessage(R.string.dialog_key_gen_message)
        .setView(input)
        .setPositiveButton(getString(R.string.dialog_ok), new KeyGenClickListener(this, input))
        .setNegativeButton(getString(R.string.dialog_cancel), new FinishClickListener(this))
        .create();

        return dialog;

    }
}
