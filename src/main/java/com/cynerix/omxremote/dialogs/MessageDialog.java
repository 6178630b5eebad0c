/*
 * Shows a title resource and a plain message string with a single OK button. Its listener does
 * nothing, so OK only closes the dialog.
 */
package com.cynerix.omxremote.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.cynerix.omxremote.R;

public class MessageDialog extends DialogFragment {

    /**
     * title is a string resource id and message is literal text. Create the dialog through this
     * factory so onCreateDialog finds both in the arguments.
     */
    public static MessageDialog newInstance(int title, String message) {
        MessageDialog dialog = new MessageDialog();
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putString("message", message);
        dialog.setArguments(args);
        return dialog;
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int title = getArguments().getInt("title");
        String message = getArguments().getString("message");
        
        return new AlertDialog.Builder(getActivity())
           .setTitle(title)
           .setMessage(message)
           .setPositiveButton(getString(R.string.dialog_ok), new MessageDialogOkListener(this))
           .create();
        
    }
}
