/*
 * Cancel handler for PlayUrlDialog; its click does nothing here, though dismissal still finishes
 * the hosting activity.
 */
package com.cynerix.omxremote.dialogs;

import android.content.DialogInterface;

class PlayUrlCancelListener implements DialogInterface.OnClickListener {

    final PlayUrlDialog dialog;

    PlayUrlCancelListener(PlayUrlDialog _dialog) {
        dialog = _dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
