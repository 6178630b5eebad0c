/*
 * Cancel handler for EditUrlDialog; its click does nothing, so the saved URL is left unchanged and
 * the dialog closes.
 */
package com.cynerix.omxremote.dialogs;

import android.content.DialogInterface;

class EditUrlCancelListener implements DialogInterface.OnClickListener {

    final EditUrlDialog dialog;

    EditUrlCancelListener(EditUrlDialog _dialog) {
        dialog = _dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
