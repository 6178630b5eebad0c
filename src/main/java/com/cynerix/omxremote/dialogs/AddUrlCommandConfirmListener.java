/*
 * Handles OK in the add-URL-command dialog. It reads the name and command fields at click time
 * and, when both are non-empty, stores them through URLCommandActivity and refreshes that
 * activity's list.
 */
package com.cynerix.omxremote.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;

import com.cynerix.omxremote.URLCommandActivity;

class AddUrlCommandConfirmListener implements DialogInterface.OnClickListener {

    final AddUrlCommandDialog dialog;
    private final EditText nameText;
    private final EditText valueText;

    AddUrlCommandConfirmListener(AddUrlCommandDialog _dialog, EditText _nameText, EditText _valueText) {
        dialog = _dialog;
        nameText = _nameText;
        valueText = _valueText;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        String name = nameText.getText().toString();
        String value = valueText.getText().toString();
        // An empty name or value skips both the store and the refresh, so nothing changes.
        if (name.length() > 0 && value.length() > 0) {
            URLCommandActivity.addCommand(dialog.getActivity(), name, value);
            ((URLCommandActivity) this.dialog.getActivity()).refreshList();
        }
    }

}
