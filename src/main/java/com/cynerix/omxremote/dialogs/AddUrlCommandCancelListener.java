/*
 * Handles the Cancel button of the add-URL-command dialog; its click does nothing, so the dialog
 * just closes.
 */
package com.cynerix.omxremote.dialogs;

import android.content.DialogInterface;

class AddUrlCommandCancelListener implements DialogInterface.OnClickListener {

    final AddUrlCommandDialog dialog;

    AddUrlCommandCancelListener(AddUrlCommandDialog _dialog) {
        dialog = _dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
    }

}
