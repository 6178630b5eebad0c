/*
 * OK handler for NewFileTypeDialog: adds the typed extension to the hosting FileTypeActivity and
 * then refreshes its list.
 */
package com.cynerix.omxremote.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;

import com.cynerix.omxremote.FileTypeActivity;

class NewFileTypeConfirmListener implements DialogInterface.OnClickListener {

    final NewFileTypeDialog dialog;
    private final EditText extensionText;

    NewFileTypeConfirmListener(NewFileTypeDialog _dialog, EditText _extensionText) {
        dialog = _dialog;
        extensionText = _extensionText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String extension = extensionText.getText().toString();
        // An empty field adds nothing. Duplicates are not checked here; whatever is typed goes
        // straight to addType.
        if (extension.length() > 0) {
            ((FileTypeActivity) this.dialog.getActivity()).addType(extension);
            ((FileTypeActivity) this.dialog.getActivity()).refreshList();
        }
    }

}
