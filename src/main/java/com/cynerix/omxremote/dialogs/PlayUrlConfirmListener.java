/*
 * OK handler for PlayUrlDialog. It reads the name, the URL, both checkboxes and the chosen
 * command, then may save the URL through MainActivity and may start MainActivity to play it. Save
 * and play are independent, so both, either or neither may happen.
 */
package com.cynerix.omxremote.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.cynerix.omxremote.MainActivity;

class PlayUrlConfirmListener implements DialogInterface.OnClickListener {

    final PlayUrlDialog dialog;
    private final CheckBox playCheckBox;
    private final CheckBox saveCheckBox;
    private final EditText valueText;
    private final Spinner commandSpinner;
    private final EditText nameText;

    PlayUrlConfirmListener(PlayUrlDialog _dialog, EditText _nameText, EditText _valueText, CheckBox _playCheckBox, CheckBox _saveCheckBox, Spinner _commandSpinner) {
        dialog = _dialog;
        nameText = _nameText;
        valueText = _valueText;
        playCheckBox = _playCheckBox;
        saveCheckBox = _saveCheckBox;
        commandSpinner = _commandSpinner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = nameText.getText().toString();
        String value = valueText.getText().toString();
        boolean play = playCheckBox.isChecked();
        boolean save = saveCheckBox.isChecked();
        // A blank name falls back to the URL: an empty name with URL v saves the entry under name
        // v.
        if (name == null || name.length() == 0) {
            name = value;
        }
        String command = (String) commandSpinner.getSelectedItem();
        if (save) {
            // Saving needs a non-empty URL, but playing does not check this.
            if (value.length() > 0) {
                MainActivity.addUrl(this.dialog.getActivity(), name, value, command);
            }
        }
        if (play) {
            // The URL and the command travel as extras on a URL_PLAY intent to MainActivity, which
            // the fragment starts.
            this.dialog.startActivity(new Intent(this.dialog.getActivity(), MainActivity.class).setAction("MainActivity.URL_PLAY").putExtra("MainActivity.EXTRA_URL", value).putExtra("MainActivity.EXTRA_URL_COMMAND", command));
        }
    }

}
