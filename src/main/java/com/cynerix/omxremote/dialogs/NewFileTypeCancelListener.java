/*
 * Cancel handler for NewFileTypeDialog; its click does nothing, so no extension is added and the
 * dialog closes.
 */
package com.cynerix.omxremote.dialogs;

import android.content.DialogInterface;

class NewFileTypeCancelListener implements DialogInterface.OnClickListener {

    final NewFileTypeDialog dialog;

    NewFileTypeCancelListener(NewFileTypeDialog _dialog) {
        dialog = _dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
