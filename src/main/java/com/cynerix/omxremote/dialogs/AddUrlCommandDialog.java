/*
 * Builds the add-URL-command dialog from the dialog_url_command layout, with Cancel and OK
 * buttons. The OK listener gets both EditTexts and reads them only when clicked, so it sees
 * whatever the user typed. The hosting activity must be a URLCommandActivity, or that listener's
 * cast throws.
 */
package com.cynerix.omxremote.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.cynerix.omxremote.R;

public class AddUrlCommandDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
 
        // A null parent is passed because AlertDialog attaches the view itself through setView.
        View content = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_url_command, null);
        final EditText urlCommandName = (EditText) content.findViewById(R.id.url_command_name);
        final EditText urlCommand = (EditText) content.findViewById(R.id.url_command);
        
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
            .setTitle(R.string.dialog_add_url_command_title)
            .setNegativeButton(R.string.dialog_cancel, new AddUrlCommandCancelListener(this))
            .setView(content)
            .setPositiveButton(getString(R.string.dialog_ok), new AddUrlCommandConfirmListener(this, urlCommandName, urlCommand))
            .create();

        return dialog;
        
    }
}
