/*
 * OK handler for EditUrlDialog. It reads the name, the URL and the selected command name, updates
 * the URL entry found by its original name through MainActivity, refreshes the URL list and may
 * end the action mode.
 */
package com.cynerix.omxremote.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import com.cynerix.omxremote.MainActivity;

class EditUrlConfirmListener implements DialogInterface.OnClickListener {

    final EditUrlDialog dialog;
    private final EditText valueText;
    private final String originalName;
    private final EditText nameText;
    private final Spinner commandSpinner;

    EditUrlConfirmListener(EditUrlDialog _dialog, EditText _nameText, EditText _valueText, Spinner _commandSpinner, String _originalName) {
        dialog = _dialog;
        nameText = _nameText;
        valueText = _valueText;
        commandSpinner = _commandSpinner;
        originalName = _originalName;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        String name = nameText.getText().toString();
        String value = valueText.getText().toString();
        // Both name and URL must be non-empty; otherwise nothing is updated and the list is not
        // refreshed.
        if (name.length() > 0 && value.length() > 0) {
            // The spinner's adapter holds command names as Strings, so the selected item is a
            // command name, or null when nothing is selected.
            String command = (String) commandSpinner.getSelectedItem();
            boolean finish = MainActivity.updateUrl(dialog.getActivity(), originalName, name, value, command);
            ((MainActivity) this.dialog.getActivity()).refreshUrlList();
            if (finish)
                ((MainActivity) this.dialog.getActivity()).finishActionMode();
        }
    }

}
