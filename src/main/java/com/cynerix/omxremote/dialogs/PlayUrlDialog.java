/*
 * Offers to play or save a URL, or both. newInstance stores a name and the parsed URL.
 * onCreateDialog prefills the name and URL fields, fills the command spinner with all stored URL
 * command names and preselects the default command. OK hands every field to
 * PlayUrlConfirmListener, which acts on the checkboxes. Whichever way the dialog goes away,
 * onDismiss finishes the hosting activity, so the host closes along with it.
 */
package com.cynerix.omxremote.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.cynerix.omxremote.R;
import com.cynerix.omxremote.URLCommandActivity;

import org.json.JSONArray;
import org.json.JSONException;

public class PlayUrlDialog extends DialogFragment {

    public static PlayUrlDialog newInstance(String name, String parsedUrl) {
        PlayUrlDialog dialog = new PlayUrlDialog();
        Bundle args = new Bundle();
        args.putString("name", name);
        args.putString("parsedUrl", parsedUrl);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
         
        String name = getArguments().getString("name");
        String parsedUrl = getArguments().getString("parsedUrl");

        View content = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_url_play, null);

        final CheckBox playUrl = (CheckBox) content.findViewById(R.id.checkbox_url_play);
        final Spinner urlCommandSpinner = (Spinner) content.findViewById(R.id.url_command_spinner);
        
        // The adapter is attached first and filled afterwards; ArrayAdapter.add notifies the
        // spinner of each new name.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        urlCommandSpinner.setAdapter(spinnerArrayAdapter);

        JSONArray commands = URLCommandActivity.loadCommands(getActivity());

        spinnerArrayAdapter.clear();
        // Commands without a string name throw JSONException and are skipped, so spinner positions
        // count only the named entries.
        for (int i = 0; i < commands.length(); i++) {
            try {
                spinnerArrayAdapter.add(commands.getJSONObject(i).getString("name"));
            }
            catch (JSONException e) {
            }
        }

        String defaultCommand = URLCommandActivity.getDefaultCommandName(getActivity());
        // getPosition returns -1 if the default name is not among the loaded names.
        int spinnerPosition = spinnerArrayAdapter.getPosition(defaultCommand);
        urlCommandSpinner.setSelection(spinnerPosition);

        final CheckBox saveUrl = (CheckBox) content.findViewById(R.id.checkbox_url_save);
        final EditText urlName = (EditText) content.findViewById(R.id.url_name);
        final EditText urlValue = (EditText) content.findViewById(R.id.url_value);

        // Both fields stay editable, so the user can change the name or URL before pressing OK.
        urlName.setText(name);
        urlValue.setText(parsedUrl);

        // Add the buttons
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
        .setTitle(R.string.dialog_play_url_title)
        .setNegativeButton(R.string.dialog_cancel, new PlayUrlCancelListener(this))
        .setView(content)
        .setPositiveButton(getString(R.string.dialog_ok), new PlayUrlConfirmListener(this, urlName, urlValue, playUrl, saveUrl, urlCommandSpinner))
        .create();

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
      // The superclass call runs first, so the fragment finishes its own dismissal handling before
      // the activity is finished.
      super.onDismiss(dialog);
      // Close the hosting activity once the dialog is gone
      Activity activity = getActivity();
      // getActivity() returns null once the fragment is detached, and then there is no activity to
      // finish.
      if (activity != null)
        activity.finish();
    }
}
