/*
 * OK handler for ResourceConfirmDialog: calls resetTypes on the hosting activity, which must be a
 * FileTypeActivity or the cast throws ClassCastException.
 */
package com.cynerix.omxremote.dialogs;

import android.content.DialogInterface;

import com.cynerix.omxremote.FileTypeActivity;

class ConfirmDialogOkListener implements DialogInterface.OnClickListener {

    final ResourceConfirmDialog dialog;

    ConfirmDialogOkListener(ResourceConfirmDialog _dialog) {
        dialog = _dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((FileTypeActivity)this.dialog.getActivity()).resetTypes();
    }

}
