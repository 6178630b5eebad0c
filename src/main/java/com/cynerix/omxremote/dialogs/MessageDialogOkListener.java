/*
 * OK handler for MessageDialog; its click does nothing, so clicking just closes the message.
 */
package com.cynerix.omxremote.dialogs;

import android.content.DialogInterface;

class MessageDialogOkListener implements DialogInterface.OnClickListener {

    final MessageDialog dialog;

    MessageDialogOkListener(MessageDialog _dialog) {
        dialog = _dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
