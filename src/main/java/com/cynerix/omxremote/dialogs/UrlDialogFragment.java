/*
 * Builds the add-URL dialog. It inflates a form with name and value fields and a command spinner,
 * fills the spinner with command names loaded by URLCommandActivity, and preselects the default
 * command. It then wires Cancel and OK buttons. OK gets the three widgets through
 * UrlSaveClickListener, which reads them only when pressed.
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

public class UrlDialogFragment extends DialogFragment {
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater factory = LayoutInflater.from(getActivity());
        // The form is inflated with no parent because the builder attaches it later through
        // setView.
        final View content = factory.inflate(R.layout.dialog_url, null);
        final EditText nameText = (EditText)content.findViewById(R.id.url_name);
        final EditText valueText = (EditText)content.findViewById(R.id.url_value);
        Spinner commandSpinner = (Spinner)content.findViewById(R.id.url_command_spinner);
        
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        commandSpinner.setAdapter(adapter);

        
        JSONArray commands = URLCommandActivity.loadCommands(getActivity());
        adapter.clear();
        // An entry without a string "name" is skipped silently, so spinner positions need not
        // match indices in the command array.
        for (int i = 0; i < commands.length(); i ++)
			try {
				adapter.add(commands.getJSONObject(i).getString("name"));
			} catch (JSONException e) { }

        // The default is found by its name rather than its array index, because skipped entries
        // can shift positions.
        commandSpinner.setSelection(adapter.getPosition(URLCommandActivity.getDefaultCommandName(getActivity())));
        
        
        return new AlertDialog.Builder(getActivity())
        .setTitle(R.string.dialog_add_url_title)
        .setNegativeButton(R.string.dialog_cancel, new UrlCancelClickListener(this))
        .setView(content)
        .setPositiveButton(getString(R.string.dialog_ok), new UrlSaveClickListener(this, nameText, valueText, commandSpinner))
        .create();
    }
}
