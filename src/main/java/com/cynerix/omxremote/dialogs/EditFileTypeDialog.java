/*
 * Edits one file extension. newInstance stores a title resource and the current extension in the
 * fragment arguments, and onCreateDialog prefills the dialog_file_type field with that extension.
 * The OK listener gets the field and the old value, so it can tell the host which entry to
 * replace.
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

public class EditFileTypeDialog extends DialogFragment {

    /**
     * Use this factory rather than the constructor, because onCreateDialog reads title and
     * oldValue from the arguments without a null check.
     */
    public static EditFileTypeDialog newInstance(int title, String oldValue) {
        EditFileTypeDialog dialog = new EditFileTypeDialog();
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putString("oldValue", oldValue);
        dialog.setArguments(args);
        return dialog;
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int title = getArguments().getInt("title");
        String oldValue = getArguments().getString("oldValue");
 
        View content = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_file_type, null);
        final EditText extension = (EditText) content.findViewById(R.id.file_extension);
        extension.setText(oldValue);
        
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
            .setTitle(title)
            .setNegativeButton(R.string.dialog_cancel, new EditFileTypeCancelListener(this))
            .setView(content)
            .setPositiveButton(getString(R.string.dialog_ok), new EditFileTypeConfirmListener(this, extension, oldValue))
            .create();

        return dialog;
        
    }
}
