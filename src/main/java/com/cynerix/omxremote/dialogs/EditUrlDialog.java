/*
 * Edits a saved URL. newInstance stores command, url and name in the arguments. onCreateDialog
 * prefills the name and URL fields, fills the spinner with the names of all stored URL commands
 * and selects the URL's current command. The OK listener gets both fields, the spinner and the
 * original name, so the edited entry can be found even if renamed. The host must be a MainActivity
 * for that listener's casts.
 */
package com.cynerix.omxremote.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.cynerix.omxremote.R;
import com.cynerix.omxremote.URLCommandActivity;

import org.json.JSONArray;
import org.json.JSONException;

public class EditUrlDialog extends DialogFragment {

    public static EditUrlDialog newInstance(String command, String url, String name) {
        EditUrlDialog dialog = new EditUrlDialog();
        Bundle args = new Bundle();
        args.putString("command", command);
        args.putString("url", url);
        args.putString("name", name);
        dialog.setArguments(args);
        return dialog;                
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        String command = getArguments().getString("command");
        String url = getArguments().getString("url");
        String name = getArguments().getString("name");

        View content = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_url, null);

        final EditText urlName = (EditText) content.findViewById(R.id.url_name);
        final EditText urlValue = (EditText) content.findViewById(R.id.url_value);
        final Spinner urlCommandSpinner = (Spinner) content.findViewById(R.id.url_command_spinner);

        urlName.setText(name);
        urlValue.setText(url);

        // The adapter is attached before it is filled; ArrayAdapter.add notifies the spinner by
        // default, so every name added later still shows.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        urlCommandSpinner.setAdapter(spinnerArrayAdapter);

        JSONArray commands = URLCommandActivity.loadCommands(getActivity());

        spinnerArrayAdapter.clear();
        // The empty catch skips entries without a string name: for [{name:a},{x:1}] the spinner
        // shows only a.
        for (int i = 0; i < commands.length(); i++) {
            try {
                spinnerArrayAdapter.add(commands.getJSONObject(i).getString("name"));
            }
            catch (JSONException e) {
            }
        }

        // getPosition returns -1 when the URL's command is not among the loaded names.
        urlCommandSpinner.setSelection(spinnerArrayAdapter.getPosition(command));

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
        .setTitle(R.string.dialog_edit_url_title)
        .setNegativeButton(R.string.dialog_cancel, new EditUrlCancelListener(this))
        .setView(content)
        .setPositiveButton(getString(R.string.dialog_ok), new EditUrlConfirmListener(this, urlName, urlValue, urlCommandSpinner, name))
        .create();

        return dialog;

    }
}
