/*
 * Cancel handler for ResourceConfirmDialog; its click does nothing, so the dialog closes and no
 * reset happens.
 */
package com.cynerix.omxremote.dialogs;

import android.content.DialogInterface;

class ConfirmDialogCancelListener implements DialogInterface.OnClickListener {

    final ResourceConfirmDialog dialog;

    ConfirmDialogCancelListener(ResourceConfirmDialog _dialog) {
        dialog = _dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
