/*
 * Cancel handler for EditFileTypeDialog; its click does nothing, so the old extension stays and
 * the dialog closes.
 */
package com.cynerix.omxremote.dialogs;

import android.content.DialogInterface;

class EditFileTypeCancelListener implements DialogInterface.OnClickListener {

    final EditFileTypeDialog dialog;

    EditFileTypeCancelListener(EditFileTypeDialog _dialog) {
        dialog = _dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
