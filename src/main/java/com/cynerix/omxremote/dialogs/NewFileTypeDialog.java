/*
 * Asks for a new file extension in an empty dialog_file_type field, titled with the resource
 * passed to newInstance. It shares its layout with EditFileTypeDialog but leaves the field blank.
 * Its OK listener gets only the field, since there is no old value to replace.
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

public class NewFileTypeDialog extends DialogFragment {

    /**
     * Create the dialog through this factory, because onCreateDialog reads title from the
     * arguments without a null check.
     */
    public static NewFileTypeDialog newInstance(int title) {
        NewFileTypeDialog dialog = new NewFileTypeDialog();
        Bundle args = new Bundle();
        args.putInt("title", title);
        dialog.setArguments(args);
        return dialog;
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int title = getArguments().getInt("title");
 
        View content = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_file_type, null);
        final EditText extension = (EditText) content.findViewById(R.id.file_extension);
        
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
            .setTitle(title)
            .setNegativeButton(R.string.dialog_cancel, new NewFileTypeCancelListener(this))
            .setView(content)
            .setPositiveButton(getString(R.string.dialog_ok), new NewFileTypeConfirmListener(this, extension))
            .create();

        return dialog;
        
    }
}
