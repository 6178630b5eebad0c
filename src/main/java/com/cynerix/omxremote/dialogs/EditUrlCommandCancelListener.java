/*
 * Cancel handler for EditUrlCommandDialog; its click does nothing, so the stored command keeps its
 * name and value.
 */
package com.cynerix.omxremote.dialogs;

import android.content.DialogInterface;

class EditUrlCommandCancelListener implements DialogInterface.OnClickListener {

    final EditUrlCommandDialog dialog;

    EditUrlCommandCancelListener(EditUrlCommandDialog _dialog) {
        dialog = _dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
    }

}
