/*
 * OK handler for EditFileTypeDialog. It replaces the extension the dialog opened with by the one
 * now typed, refreshes the hosting FileTypeActivity's list, and may end its action mode.
 */
package com.cynerix.omxremote.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;

import com.cynerix.omxremote.FileTypeActivity;

class EditFileTypeConfirmListener implements DialogInterface.OnClickListener {

    final EditFileTypeDialog dialog;
    private final EditText extensionText;
    private final String oldValue;

    EditFileTypeConfirmListener(EditFileTypeDialog _dialog, EditText _extensionText, String _oldValue) {
        dialog = _dialog;
        extensionText = _extensionText;
        oldValue = _oldValue;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String extension = extensionText.getText().toString();
        if (extension.length() > 0) {
            // Only replaceType's boolean decides whether finishActionMode runs; the list is
            // refreshed first either way. An empty field skips all of this.
            boolean finish = ((FileTypeActivity)this.dialog.getActivity()).replaceType(oldValue, extension);
            ((FileTypeActivity)this.dialog.getActivity()).refreshList();
            if (finish)
                ((FileTypeActivity)this.dialog.getActivity()).finishActionMode();
        }
    }

}
