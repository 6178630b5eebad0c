/*
 * OK handler for EditUrlCommandDialog. It reads the new name and command, updates the entry known
 * by its original name through URLCommandActivity, refreshes the list and may end the action mode.
 */
package com.cynerix.omxremote.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;

import com.cynerix.omxremote.URLCommandActivity;

class EditUrlCommandConfirmListener implements DialogInterface.OnClickListener {

    final EditUrlCommandDialog dialog;
    private final EditText nameText;
    private final EditText valueText;
    /**
     * Holds the name the dialog opened with, so the entry to update can be found even if the user
     * renamed it.
     */
    private final String originalName;

    EditUrlCommandConfirmListener(EditUrlCommandDialog _dialog, EditText _nameText, EditText _valueText, String _originalName) {
        dialog = _dialog;
        nameText = _nameText;
        valueText = _valueText;
        originalName = _originalName;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        String name = nameText.getText().toString();
        String command = valueText.getText().toString();
        if (name.length() > 0 && command.length() > 0) {
            // This runs only when both fields are non-empty. The returned flag decides whether
            // finishActionMode runs after the refresh.
            boolean finish = URLCommandActivity.updateCommand(dialog.getActivity(), originalName, name, command);
            ((URLCommandActivity) dialog.getActivity()).refreshList();
            if (finish)
                ((URLCommandActivity) dialog.getActivity()).finishActionMode();
        }
    }

}
