/*
 * Shows a yes/no confirmation whose title and message are both string resource ids passed to
 * newInstance. OK calls resetTypes on the hosting FileTypeActivity, and Cancel does nothing, so
 * only OK changes anything.
 */
package com.cynerix.omxremote.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.cynerix.omxremote.R;

public class ResourceConfirmDialog extends DialogFragment {

    /**
     * Unlike in MessageDialog, the message here is an int resource id rather than text;
     * onCreateDialog reads both values from the arguments.
     */
    public static ResourceConfirmDialog newInstance(int title, int message) {
        ResourceConfirmDialog dialog = new ResourceConfirmDialog();
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putInt("message", message);
        dialog.setArguments(args);
        return dialog;
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int title = getArguments().getInt("title");
        int message = getArguments().getInt("message");
        
        return new AlertDialog.Builder(getActivity())
           .setTitle(title)
           .setMessage(message)
           .setPositiveButton(R.string.dialog_ok, new ConfirmDialogOkListener(this))
           .setNegativeButton(R.string.dialog_cancel, new ConfirmDialogCancelListener(this))
           .create();
        
    }
}
