/*
 * Edits a stored URL command. newInstance puts the command and its name in the arguments, and
 * onCreateDialog prefills the dialog_url_command fields with them. This dialog uses the same
 * layout as the add dialog, but here the original name goes to the OK listener, so the entry can
 * still be found after a rename.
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

public class EditUrlCommandDialog extends DialogFragment {

    /**
     * The parameter order is command, then name. Create the dialog through this factory, because
     * onCreateDialog reads both values back by key without a null check.
     */
    public static EditUrlCommandDialog newInstance(String command, String name) {
        EditUrlCommandDialog dialog = new EditUrlCommandDialog();
        Bundle args = new Bundle();
        args.putString("command", command);
        args.putString("name", name);
        dialog.setArguments(args);
        return dialog;       
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        String command = getArguments().getString("command");
        String name = getArguments().getString("name");
        
        View content = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_url_command, null);

        final EditText urlCommandName = (EditText) content.findViewById(R.id.url_command_name);
        final EditText urlCommand = (EditText) content.findViewById(R.id.url_command);
                
        // The fields are prefilled before the dialog exists, and the OK listener reads them later,
        // at click time.
        urlCommandName.setText(name);
        urlCommand.setText(command);

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
            .setTitle(R.string.dialog_edit_url_command_title)
            .setNegativeButton(R.string.dialog_cancel, new EditUrlCommandCancelListener(this))
            .setView(content)
            .setPositiveButton(getString(R.string.dialog_ok), new EditUrlCommandConfirmListener(this, urlCommandName, urlCommand, name))
            .create();

        return dialog;

    }
}
